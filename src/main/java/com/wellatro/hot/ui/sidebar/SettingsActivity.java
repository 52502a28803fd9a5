/*
 * Hosts a SettingsFragment in the content frame and passes two request codes to it: 32973 goes to
 * its handleActivityResult and 10102 to its onActivityResult. Back closes the screen with a
 * slide-out-right animation.
 */
package com.wellatro.hot.ui.sidebar;

import android.content.Intent;
import android.os.Bundle;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseFragmentActivity;

import unnamed.SettingsFragment;

public class SettingsActivity extends HipuBaseFragmentActivity {
	SettingsFragment settingsFragment = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 32973) {
        	settingsFragment.handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 10102) {
        	settingsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		initBase();

		setContentView(R.layout.sidebar_setting_wrapper_layout);

		settingsFragment = new SettingsFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, settingsFragment).commit();
	}
}
