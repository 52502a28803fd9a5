package com.wellatro.hot.ui;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.wellatro.hot.HipuApplication;

/**
 * Base of the screens with a side menu; uiHelper is the application object.
 */
public class HipuSlideBaseFragementActivity extends SlidingFragmentActivity {
	/**
	 * Set when the activity object is built; it is the object HipuApplication.getInstance()
	 * returns.
	 */
	public HipuApplication uiHelper = HipuApplication.getInstance();
}
