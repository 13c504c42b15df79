/*
 * Polls the usage-stats service on the main looper for apps that moved to the foreground. start
 * fetches the service, records the start time and posts the check runnable; each run reads every
 * event from that start time to now, keeps the foreground moves and hands a non-empty list to the
 * listener before posting itself again. stop removes the pending run, and the builder setters
 * return this so they chain before start.
 */
package com.telvevan.simplecameradisable.utils.appforground;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * While started, every timeout ms on the main thread, reads the foreground events since its start
 * and reports the packages that came to the front, most recent first.
 */
public class AppChecker {

	public interface Listener {
		void onForeground(ArrayList<String> packages);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Listener listener;
	private int timeout = 1000;
	private UsageStatsManager usageStatsManager;
	private long startTime;

	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			ArrayList<String> packages = new ArrayList<>();
			// The query window always begins at startTime, so a package that came forward once is
			// reported again on every later tick.
			UsageEvents events = usageStatsManager.queryEvents(startTime, System.currentTimeMillis());
			UsageEvents.Event event = new UsageEvents.Event();
			while (events != null && events.getNextEvent(event)) {
				if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
					// Events are read oldest first, so inserting each at index 0 turns moves A, B,
					// C into the list [C, B, A].
					packages.add(0, event.getPackageName());
				}
			}
			if (!packages.isEmpty()) {
				listener.onForeground(packages);
			}
			// Reposted even when nothing was found, so polling goes on until stop removes the
			// callback.
			handler.postDelayed(this, timeout);
		}
	};

	public AppChecker whenOther(Listener listener) {
		this.listener = listener;
		return this;
	}

	public AppChecker timeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public void start(Context context) {
		usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		startTime = System.currentTimeMillis();
		// The first check comes one timeout after start, 1000 ms by default, not at once.
		handler.postDelayed(check, timeout);
	}

	public void stop() {
		handler.removeCallbacks(check);
	}
}
