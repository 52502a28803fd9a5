/*
 * The list is put in search mode once, at creation. Each onSearch hands it the typed keywords and
 * the "channel_id" extra as a new parameter set of source type 3.
 */
package com.wellatro.hot.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseActivity;
import com.wellatro.hot.ui.widgets.NewsListView;

/** Keyword search: the results show in a NewsListView in search mode. */
public class XCategoryChannelListActivity extends HipuBaseActivity {
	EditText keywordsView;
	NewsListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		keywordsView = (EditText) findViewById(R.id.txtKeywords);
		listView = (NewsListView) findViewById(R.id.listView1);
		listView.setSearchMode(true);
	}

	public void onSearch(View v) {
		Bundle args = new Bundle();
		args.putString("keywords", keywordsView.getText().toString());
		// The extra is read under "channel_id" but passed on under "channelid".
		args.putString("channelid", getIntent().getStringExtra("channel_id"));
		listView.setParams(3, args);
	}
}
