// Stand-in: the SlidingMenu library's activity base, not the real library.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/** The window holds a SlidingMenu: setContentView fills its content, setBehindContentView its menu. */
public class SlidingFragmentActivity extends SherlockFragmentActivity {
	SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResId) {
		slidingMenu.setAbove(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
	}

	public void setBehindContentView(int layoutResId) {
		slidingMenu.setBehind(getLayoutInflater().inflate(layoutResId, slidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
