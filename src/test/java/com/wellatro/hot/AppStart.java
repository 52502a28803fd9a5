package com.wellatro.hot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not part of the test run): the host's part only. Starts the news API server
 * stand-in, launches the app from the manifest's launcher intent as a device would, and prints
 * what the screen shows. On a first run the user guide comes first; its button leads home.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		System.out.println("API server stand-in: " + TestServer.start());
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.wellatro.hot");
		Activity activity = launch(intent);
		if (activity.isFinishing()) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			Activity guide = launch(next);
			print(guide);
			View button = guide.getWindow().getDecorView().findViewWithTag("start");
			if (button != null) {
				button.performClick();
				activity = launch(shadowOf(guide).getNextStartedActivity());
			}
		}
		print(activity);
	}

	private Activity launch(Intent intent) throws Exception {
		Class cls = Class.forName(intent.getComponent().getClassName());
		Activity activity = (Activity) Robolectric.buildActivity(cls, intent).setup().get();
		TestServer.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() throws Exception {
				Thread.sleep(100);
				return true;
			}
		});
		for (int i = 0; i < 10; i++) {
			TestServer.waitFor(new java.util.concurrent.Callable<Boolean>() {
				public Boolean call() throws Exception {
					Thread.sleep(50);
					return true;
				}
			});
		}
		return activity;
	}

	private void print(Activity activity) {
		System.out.println("==== screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + " ");
			}
		}
	}
}
