/*
 * Logs a debug line once the sliding menu has opened and does nothing else.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;

public class MenuOpenedListener implements SlidingMenu.OnOpenedListener {
	public MenuOpenedListener(SidebarHomeActivity activity) {
	}

	public void onOpened() {
		LogUtil.log("SidebarHomeActivity", "menu opened");
	}
}
