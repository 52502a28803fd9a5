/*
 * A click listener that calls the inherited TipTimeoutRunnable run() on tap, so a click triggers
 * the same action as running the runnable.
 */
package unnamed;

import android.view.View;

import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;

public class ExploreTipClickListener extends TipTimeoutRunnable implements View.OnClickListener {
	public ExploreTipClickListener(SidebarHomeActivity activity) {
		super(activity);
	}

	public void onClick(View v) {
		run();
	}
}
