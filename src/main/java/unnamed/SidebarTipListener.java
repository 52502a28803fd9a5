/*
 * A TipCallback whose constructor takes the home activity but keeps no reference to it.
 */
package unnamed;

import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;

public class SidebarTipListener implements TipCallback {
	public SidebarTipListener(SidebarHomeActivity activity) {
	}
}
