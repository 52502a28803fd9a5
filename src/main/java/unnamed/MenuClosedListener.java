/*
 * Logs a debug line when the sliding menu finishes closing and does nothing else.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;

public class MenuClosedListener implements SlidingMenu.OnClosedListener {
	public MenuClosedListener(SidebarHomeActivity activity) {
	}

	public void onClosed() {
		LogUtil.log("SidebarHomeActivity", "menu closed");
	}
}
