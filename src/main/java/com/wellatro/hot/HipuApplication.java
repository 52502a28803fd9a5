/*
 * Keeps app-wide state on the application object, which any component reaches through the static
 * instance that onCreate sets. Five fields survive restarts through the "hipu" preferences file.
 * onCreate loads them, and saveState writes all five back in one commit, so a change made
 * elsewhere is lost unless saveState runs afterwards. The other public flags last only as long as
 * the process. The layout helpers read the current resources on every call, so their answers
 * follow configuration changes.
 */
package com.wellatro.hot;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.LinkedList;
import java.util.UUID;

import unnamed.PushRegistrar;

/**
 * Application object: global flags, counters and settings, persisted in SharedPreferences by
 * saveState() and read back in onCreate().
 */
public class HipuApplication extends Application {
	/**
	 * Null until onCreate runs.
	 */
	private static HipuApplication instance = null;

	public boolean pushRegistered = false;
	public boolean pushEnabled = true;
	public boolean reportEnabled = true;
	public boolean nightMode = false;
	public boolean accountChanged = false;
	public boolean needRefresh = false;
	public boolean restartRequested = false;
	public boolean feedbackTipShown = false;
	public int launchCount = 0;
	public int fontSize = 1;
	public String netType = "wifi";
	public String pendingRemoval = null;

	private String uuid = null;
	/**
	 * Ids added by addUuid; reset empties the list.
	 */
	private LinkedList uuids = new LinkedList();

	public static HipuApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so getInstance is non-null from the moment onCreate begins.
		instance = this;
		SharedPreferences sp = prefs();
		nightMode = sp.getBoolean("night_mode", false);
		pushEnabled = sp.getBoolean("push_enabled", true);
		fontSize = sp.getInt("font_size", 1);
		launchCount = sp.getInt("launch_count", 0);
		feedbackTipShown = sp.getBoolean("tip_list_feedback", false);
	}

	private SharedPreferences prefs() {
		return getSharedPreferences("hipu", MODE_PRIVATE);
	}

	public void saveState() {
		// commit writes synchronously, so the values are on disk when saveState returns.
		prefs().edit().putBoolean("night_mode", nightMode).putBoolean("push_enabled", pushEnabled)
				.putInt("font_size", fontSize).putInt("launch_count", launchCount)
				.putBoolean("tip_list_feedback", feedbackTipShown).commit();
	}

	/** Registers for push; the registrar answers with a "register" command result. */
	public void init() {
		PushRegistrar.register(this);
	}

	/** The token the push alias is set to: one random id per install. */
	public String getPushToken() {
		// Generated on the first call and stored, so every later call returns the same id,
		// including after a restart.
		String token = prefs().getString("push_token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs().edit().putString("push_token", token).commit();
		}
		return token;
	}

	public void addUuid(String id) {
		uuids.add(id);
	}

	public void setUuid(String id) {
		uuid = id;
	}

	public String getExitId() {
		return uuid;
	}

	/** Forgets the per-login state after an account change. */
	public void reset() {
		uuids.clear();
		accountChanged = false;
	}

	public boolean isTablet() {
		// The masked size bits are compared as ordered values: LARGE and XLARGE count as tablet,
		// SMALL and NORMAL do not.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	/** Small screens use the compact rows. */
	public boolean useCompactLayout() {
		// Raw pixel width depends on the current orientation: a screen 480 pixels wide in portrait
		// is compact, but the same device in landscape may not be.
		return getDisplayMetrics().widthPixels < 481;
	}

	public boolean shouldShowUserGuide() {
		// Defaults to true, so the guide keeps showing until setGuideFlag(false) has been stored.
		return prefs().getBoolean("show_guide", true);
	}

	public void setGuideFlag(boolean show) {
		prefs().edit().putBoolean("show_guide", show).commit();
	}
}
