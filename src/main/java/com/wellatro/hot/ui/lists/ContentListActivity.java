package com.wellatro.hot.ui.lists;

import android.os.Bundle;
import android.widget.TextView;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseActivity;
import com.wellatro.hot.ui.widgets.NewsListView;

/** A news list for the source given in the extras (a channel or keywords). */
public class ContentListActivity extends HipuBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_list_layout);
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.txtTitle)).setText(extras.getString("channelname", extras.getString("keywords")));
		((NewsListView) findViewById(R.id.listView1)).setParams(extras.getInt("source_type"), extras);
	}
}
