package com.wellatro.hot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
 * what the screen shows. On a first run the user guide comes first; a tap on it leads home.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		System.out.println("API server stand-in: " + TestServer.start());
		// Built from the manifest's launcher entry, so this starts the same activity a device
		// launcher would.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.wellatro.hot");
		Activity activity = launch(intent);
		// A first activity that finishes has handed over to the guide, whose intent is its next
		// started activity.
		if (activity.isFinishing()) {
			Activity guide = launch(shadowOf(activity).getNextStartedActivity());
			print(guide);
			// The guide moves on to home only after this tap, and then records the next activity.
			tapCentre(guide.getWindow().getDecorView());
			activity = launch(shadowOf(guide).getNextStartedActivity());
		}
		print(activity);
	}

	/** A user's tap in the middle of the screen. */
	private void tapCentre(View view) {
		// Down and up at one point 50 ms apart read as a tap, not a long press or drag.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs the click handlers queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Activity launch(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must name one explicitly.
		Class cls = Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume to visible.
		Activity activity = (Activity) Robolectric.buildActivity(cls, intent).setup().get();
		// let the requests answer and the screen settle, as a user would wait
		for (int i = 0; i < 30; i++) {
			// 30 rounds of 50 ms give about 1.5 s. Sleeping lets request threads answer, and
			// idling delivers what they posted.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private void print(Activity activity) {
		System.out.println("==== screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private void print(View view, String indent) {
		// Views that are not visible are skipped, along with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text is not printed. Each nesting level adds one space of indent.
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
