/*
 * A fragment-activity base whose only state is nightMode, copied from the application object when
 * a subclass calls initBase.
 */
package com.wellatro.hot.ui;

import android.support.v4.app.FragmentActivity;

import com.wellatro.hot.HipuApplication;

/**
 * Base of the fragment screens.
 */
public class HipuBaseFragmentActivity extends FragmentActivity {
	protected boolean nightMode = false;

	public void initBase() {
		nightMode = HipuApplication.getInstance().nightMode;
	}
}
