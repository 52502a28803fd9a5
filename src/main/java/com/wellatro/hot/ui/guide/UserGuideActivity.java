/*
 * Welcome screen. onEnter starts the home activity and finishes this one, so pressing back from
 * home does not return here.
 */
package com.wellatro.hot.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseActivity;
import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;

/** First-run welcome page; a tap leads back home. */
public class UserGuideActivity extends HipuBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide);
	}

	public void onEnter(View v) {
		startActivity(new Intent(this, SidebarHomeActivity.class));
		finish();
	}
}
