/*
 * Removes the home tip through the inherited run when the watched view loses focus; gaining focus
 * does nothing.
 */
package unnamed;

import android.view.View;

import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;

public class TipFocusListener extends TipTimeoutRunnable implements View.OnFocusChangeListener {
	public TipFocusListener(SidebarHomeActivity activity) {
		super(activity);
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) run();
	}
}
