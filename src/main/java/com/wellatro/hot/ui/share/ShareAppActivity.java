/*
 * Lets the user pick a share destination from a grid and returns the choice to the caller.
 * Creation builds the target list from the defaults, replacing SMS when the MiLiao package handles
 * ACTION_SEND for text. A tap returns the target's label, package and activity name with
 * RESULT_OK. Closing plays a slide-to-bottom animation.
 */
package com.wellatro.hot.ui.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseActivity;

import java.util.List;

import unnamed.Analytics;
import unnamed.ShareTarget;
import unnamed.ShareTargetAdapter;

public class ShareAppActivity extends HipuBaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = ShareAppActivity.class.getSimpleName();

	ShareTarget[] shareTargets;
	GridView gridView = null;
	BaseAdapter adapter = null;
	View rootView = null;

	/**
	 * Queries every installed activity that accepts ACTION_SEND with a text type. Only the first
	 * matching package causes a swap, and the break stops the scan. Without a match the default
	 * targets come back unchanged.
	 */
	private ShareTarget[] loadShareTargets() {
		PackageManager packageManager = this.getApplicationContext().getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/*");

		List<ResolveInfo> packages = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

		ShareTarget[] shareTargets = ShareTarget.defaultTargets();

		// replace SMS with MiLiao when MiLiao is installed
		for ( ResolveInfo ri : packages ) {
			if ( !ShareTarget.MILIAO.packageName.equals(ri.activityInfo.packageName) ) continue;
			// Every SMS slot in the array is replaced, not just the first.
			for ( int i = 0; i < shareTargets.length; ++i ) {
				ShareTarget st = shareTargets[i];
				if ( ShareTarget.SMS.equals(st) ) {
					shareTargets[i] = ShareTarget.MILIAO;
				}
			}
			break;
		}

		return shareTargets;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
	}

	/**
	 * Finishes without calling setResult, so the caller gets RESULT_CANCELED.
	 */
	public void onCancel(View v) {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (app.nightMode) {
			setContentView(R.layout.share_app_view_layout_night);
		} else {
			setContentView(R.layout.share_app_view_layout);
		}
		gridView = (GridView) findViewById(R.id.appGridView);
		rootView = findViewById(R.id.rootView);

		shareTargets = loadShareTargets();

		adapter = new ShareTargetAdapter(this, shareTargets);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		Analytics.trackPage(this, "PageSharePicker");
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ShareTarget st = shareTargets[position];
		Intent result = new Intent();
		result.putExtra("name", st.label);
		result.putExtra("package", st.packageName);
		result.putExtra("activity", st.activityName);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
	}
}
