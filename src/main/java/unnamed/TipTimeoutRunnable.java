package unnamed;

import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;

/** Removes the home overlay tip; the tip's focus and click listeners do the same. */
public class TipTimeoutRunnable implements Runnable {
	SidebarHomeActivity activity;

	public TipTimeoutRunnable(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Clearing tipView makes repeat runs do nothing, since the timeout, focus and click may
		// all fire.
		if (activity.tipView != null) {
			activity.mWindowManager.removeView(activity.tipView);
			activity.tipView = null;
		}
	}
}
