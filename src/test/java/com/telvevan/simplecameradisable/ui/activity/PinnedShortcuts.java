/*
 * Shadows ShortcutManager so that enabling or disabling shortcuts by id also clears or sets
 * FLAG_DISABLED on every pinned shortcut with a matching id.
 */
package com.telvevan.simplecameradisable.ui.activity;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowShortcutManager;

import java.util.List;

/** Robolectric keeps a disabled pinned shortcut's flags: mark it disabled, as Android does. */
@Implements(ShortcutManager.class)
public class PinnedShortcuts extends ShadowShortcutManager {

	@Implementation
	@Override
	protected void disableShortcuts(List<String> ids) {
		// Ids with no pinned shortcut match nothing here and are left to the base method.
		for (ShortcutInfo shortcut : getPinnedShortcuts()) {
			if (ids.contains(shortcut.getId())) {
				shortcut.addFlags(ShortcutInfo.FLAG_DISABLED);
			}
		}
		// The base call runs after the flags change, so its own handling still applies.
		super.disableShortcuts(ids);
	}

	@Implementation
	@Override
	protected void enableShortcuts(List<String> ids) {
		// This mirrors disabling, so a shortcut that is disabled and then enabled reads as enabled
		// again.
		for (ShortcutInfo shortcut : getPinnedShortcuts()) {
			if (ids.contains(shortcut.getId())) {
				shortcut.clearFlags(ShortcutInfo.FLAG_DISABLED);
			}
		}
		super.enableShortcuts(ids);
	}
}
