/*
 * onCreate looks the docid up in the global current list. If the item is found and already carries
 * its document JSON, the article renders at once; otherwise "news/doc" is requested. Replies to
 * that request and to the favorite and report actions all arrive in onRequestFinished, which
 * renders any document they bring. show loads the HTML template once, makes sure the doc has a
 * scroll-position entry, then hands everything to NewsContentLayout; onPause saves the scroll
 * position back.
 */
package com.wellatro.hot.ui.content;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseActivity;
import com.wellatro.hot.ui.share.ShareAppActivity;
import com.wellatro.hot.util.ShareAppPicker;

import java.util.LinkedList;
import java.util.Scanner;

import unnamed.BaseRequest;
import unnamed.DataCenter;
import unnamed.GlobalData;
import unnamed.News;
import unnamed.NewsDocRequest;
import unnamed.RequestListener;
import unnamed.ScrollPosition;
import unnamed.ToastUtil;

/** Shows one article: the news of the list it came from (extra docid), else the server's document. */
public class NewsActivity extends HipuBaseActivity implements RequestListener {
	/**
	 * Static, so the template asset is read once and shared by every instance; if reading fails it
	 * stays null and the next show tries again.
	 */
	static String template;
	public WebView webView;
	NewsContentLayout layout;
	News news;
	/**
	 * True when the article was found in the current list; the flag is passed on to the layout.
	 */
	boolean fromList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);
		layout = (NewsContentLayout) findViewById(R.id.newsContent);
		webView = (WebView) findViewById(R.id.webView);
		ListView listView = (ListView) findViewById(R.id.listView);
		layout.setWebAndListView(webView, listView);
		listView.setOnItemClickListener((AdapterView.OnItemClickListener) layout.adapter);
		String docId = getIntent().getStringExtra("docid");
		LinkedList list = GlobalData.getInstance().currentNewsList;
		// The loop scans the whole list without breaking, so if a docid appears twice the last
		// match wins.
		for (int i = 0; list != null && i < list.size(); i++)
			if (docId.equals(((News) list.get(i)).docId))
				news = (News) list.get(i);
		fromList = news != null;
		if (fromList && news.documentJson != null)
			show();
		else
			request("news/doc");
	}

	void request(String path) {
		BaseRequest r = new NewsDocRequest(this, path, getIntent().getStringExtra("docid"));
		trackTask(r);
		r.dispatch();
	}

	public void onRequestFinished(BaseRequest request) {
		// One handler serves "news/doc", "favorite/add" and "news/report"; a reply without a
		// document only reports success or failure.
		News doc = ((NewsDocRequest) request).news;
		if (doc == null) {
			ToastUtil.show(this, request.getStatus().isSuccessful() ? R.string.operation_succ : R.string.operation_fail);
			return;
		}
		// A listed item is kept and only its document JSON is filled in, so the list entry itself
		// holds the document on a later visit.
		if (news == null)
			news = doc;
		news.documentJson = doc.documentJson;
		show();
	}

	void show() {
		try {
			if (template == null)
				template = new Scanner(getAssets().open("news_template.html"), "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
		}
		// saving and restoring the scroll position needs an entry for the doc
		int hash = news.docId.hashCode();
		// Docs are matched by the hash of their id, so two ids with equal hashes share one entry.
		boolean known = false;
		for (Object o : DataCenter.getInstance().scrollPositions)
			known |= ((ScrollPosition) o).docHash == hash;
		if (!known)
			DataCenter.getInstance().scrollPositions.add(new ScrollPosition(hash));
		layout.setNewsData(template, news, getIntent().getStringExtra("channelid"),
				getIntent().getStringExtra("sourcename"), this, false, fromList);
		layout.restoreContent(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Skipped until the layout holds a news item, for example while the first request is still
		// pending.
		if (layout.news != null)
			layout.saveScrollPosition();
	}

	public void onBack(View v) {
		finish();
	}

	public void onComments(View v) {
		Intent intent = new Intent(this, NewsCommentsListActivity.class);
		intent.putExtra("news", news);
		startActivity(intent);
	}

	public void onShare(View v) {
		startActivityForResult(new Intent(this, ShareAppActivity.class), 1);
	}

	public void onMore(View v) {
		startActivityForResult(new Intent(this, ShareAppPicker.class), 2);
	}

	// Both pickers return "package" and "activity": an in-app action or the app to send the article to
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that come back before the article is known are ignored.
		if (resultCode != RESULT_OK || news == null)
			return;
		String activity = data.getStringExtra("activity");
		if ("hipu_favorite".equals(activity)) {
			request("favorite/add");
		} else if ("hipu_report".equals(activity)) {
			request("news/report");
		} else {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, news.title);
			send.putExtra(Intent.EXTRA_TEXT, news.title + " " + news.url);
			// Any other choice names a component to send to; it receives the title as subject and
			// the title plus URL as text.
			send.setClassName(data.getStringExtra("package"), activity);
			try {
				startActivity(send);
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(this, R.string.operation_fail);
			}
		}
	}
}
