/*
 * Passes a loading broadcast on to the home activity it was built with.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;

/** Stops the home header's refresh animation when a list finished loading. */
public class SidebarLoadingReceiver extends BroadcastReceiver {
	SidebarHomeActivity activity;

	public SidebarLoadingReceiver(SidebarHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing "loading" extra defaults to true, so only an explicit false stops the
		// animation.
		if (!intent.getBooleanExtra("loading", true)) {
			activity.stopRefreshAnimation();
		}
	}
}
