/*
 * Captures the night-mode setting from the application object when the screen is created. Every
 * request passed to addRequest or trackTask is kept, and onDestroy cancels them all so that none
 * of their listeners is called on a destroyed screen.
 */
package com.wellatro.hot.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.wellatro.hot.HipuApplication;

import java.util.LinkedList;

import unnamed.BaseRequest;

/**
 * Base of the app's screens: night mode and the requests still running, which are cancelled when
 * the screen goes away.
 */
public class HipuBaseActivity extends Activity {
	protected HipuApplication app = HipuApplication.getInstance();
	protected boolean nightMode = false;
	protected boolean nightModeApplied = false;
	private LinkedList requests = new LinkedList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nightMode = app.nightMode;
		nightModeApplied = nightMode;
	}

	public void initBase() {
		nightMode = app.nightMode;
		nightModeApplied = nightMode;
	}

	public void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void addRequest(BaseRequest request) {
		requests.add(request);
	}

	public void trackTask(BaseRequest request) {
		requests.add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancelling only suppresses the listener call; a request already on the network still
		// runs to its end.
		for (Object request : requests) {
			((BaseRequest) request).cancel();
		}
		requests.clear();
		super.onDestroy();
	}
}
