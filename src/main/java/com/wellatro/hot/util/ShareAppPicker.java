/*
 * Shows a grid of share targets for a send intent and returns the chosen target to the caller as
 * an activity name and package in the result intent. onCreate builds the query intent from the
 * requested content type and hands it to ShareAppAdapter. onItemClick then turns the tapped cell
 * into the result and finishes.
 */
package com.wellatro.hot.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseActivity;

import unnamed.ShareAppAdapter;

public class ShareAppPicker extends HipuBaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = ShareAppPicker.class.getSimpleName();
    GridView gridView = null;
    /**
     * Read once when the activity is created; onItemClick relies on it to know whether the last
     * grid cell is the report item.
     */
    public boolean showReportItem = HipuApplication.getInstance().reportEnabled;
    boolean isFavoritedDoc = false;
    BaseAdapter appAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = R.layout.share_app_picker_layout;
        if (HipuApplication.getInstance().nightMode) {
            layoutId = R.layout.share_app_picker_layout_night;
        }
        setContentView(layoutId);

        gridView = (GridView) findViewById(R.id.gridView1);
        String contentType = getIntent().getStringExtra("content_type");
        if (TextUtils.isEmpty(contentType)) {
            contentType = "text/*";
        }

        isFavoritedDoc = getIntent().getBooleanExtra("favoritedDoc", false);

        Intent queryIntent = new Intent(Intent.ACTION_SEND);
        queryIntent.setType(contentType);
        queryIntent.putExtra(Intent.EXTRA_TEXT, "share");

        appAdapter = new ShareAppAdapter(this, this, queryIntent);
        gridView.setAdapter(appAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Cells for installed apps carry a ResolveInfo tag, and a null tag marks an in-app entry.
        // With reporting enabled, the last position is the report entry and any other untagged
        // cell is the favorite entry; in a grid of 8 cells, position 7 is the report entry.
        ResolveInfo systemApp = (ResolveInfo) view.getTag();
        Intent intent = new Intent();
        if (systemApp == null) {
            if (showReportItem && position == appAdapter.getCount() - 1) {
                intent.putExtra("activity", "hipu_report");
                intent.putExtra("package", "com.wellatro.hot");
            } else {
                intent.putExtra("activity", "hipu_favorite");
                intent.putExtra("package", "com.wellatro.hot");
            }

        } else {
            intent.putExtra("activity", systemApp.activityInfo.name);
            intent.putExtra("package", systemApp.activityInfo.packageName);
        }
        // The caller receives RESULT_OK with the activity and package extras, and the picker then
        // closes.
        setResult(RESULT_OK, intent);
        finish();
    }
}
