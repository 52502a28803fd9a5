/*
 * Logs a debug line when the sliding menu starts to open and does nothing else.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;

public class MenuOpenListener implements SlidingMenu.OnOpenListener {
	public MenuOpenListener(SidebarHomeActivity activity) {
	}

	public void onOpen() {
		LogUtil.log("SidebarHomeActivity", "menu opening");
	}
}
