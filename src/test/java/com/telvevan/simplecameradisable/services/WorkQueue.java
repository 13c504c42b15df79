package com.telvevan.simplecameradisable.services;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * JobScheduler under Robolectric keeps no work and runs no job: this shadow keeps the work that
 * UseCameraNowService.enqueueWork hands on, and runAll runs it as the job would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class WorkQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {

	public static final List<Intent> work = new ArrayList<>();

	@Implementation
	@Override
	public int enqueue(JobInfo job, JobWorkItem item) {
		work.add(item.getIntent());
		return super.enqueue(job, item);
	}

	public static void runAll() {
		while (!work.isEmpty()) {
			Robolectric.buildService(UseCameraNowService.class).create().get().onHandleWork(work.remove(0));
		}
	}
}
