package com.wellatro.hot;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import newsapi.NewsApiServer;
import unnamed.AppConfig;
import unnamed.ChannelDataCenter;

/** Starts the news API server stand-in afresh (its data file's state), forgets the channels
 * loaded from the last one, and points the app at it. */
public class TestServer {
	private static NewsApiServer server;

	public static synchronized String start() {
		if (server != null) {
			server.stop();
		}
		// Port 0 takes any free port, so the base URL differs on every start. The old server is
		// stopped first so only one runs at a time.
		server = NewsApiServer.start("stubs/newsapi/data.json", 0);
		// Channels cached from the previous server would otherwise stay in use.
		ChannelDataCenter.getInstance().getChannelList().clear();
		AppConfig.apiBaseUrl = "http://127.0.0.1:" + server.getPort() + "/api/";
		return AppConfig.apiBaseUrl;
	}

	/** Runs the main looper until the condition holds (a condition that throws is not met yet); fails after 5 s. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				// A throwing condition is retried until the deadline, then its exception becomes
				// the failure.
				if (System.currentTimeMillis() > end) {
					throw new AssertionError(e);
				}
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in 5 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}
}
