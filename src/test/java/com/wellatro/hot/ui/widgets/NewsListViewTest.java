/*
 * Robolectric tests that open ContentListActivity with a source type and one extra, wait for the
 * list's data source to stop loading, and then check what the list shows. They check the item
 * types or document ids, the texts and visibility in bound rows, and the intents that taps start.
 * They also cover the pull-to-refresh tip, paging until the footer reports the end, like and
 * unlike feedback, and the item-building rules applied to parsed JSON. setUp resets static and
 * shared state before each test, because JUnit runs tests in no fixed order. The helpers build on
 * one another: open idles until loading ends, and row idles the main looper before it looks up a
 * child view.
 */
package com.wellatro.hot.ui.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.hot.R;
import com.wellatro.hot.TestServer;
import com.wellatro.hot.ui.lists.ContentListActivity;
import com.wellatro.hot.ui.search.XCategoryChannelListActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class NewsListViewTest {
	/**
	 * Holds the activity built by the latest open call; tests read the intents it started through
	 * shadowOf(act), so each open replaces what they see.
	 */
	ContentListActivity act;

	@Before
	public void setUp() {
		TestServer.start();
		// Reset on every run because pullShowsTipAndScrollLoadsPagesToTheEnd lowers this static
		// value to 5, which would otherwise carry over into later tests.
		NewsDataSource.defaultCount = 20;
		// Emptied so that getFirst in unlikeRecordsDislikeAndRemovesRow reads the record that test
		// just made.
		GlobalData.getInstance().dislikeList.clear();
	}

	/**
	 * Runs the activity through setup() with the source type and one string extra; tests that need
	 * no extra pass the key "x" with null. It returns only after idle, so the first page is
	 * already held.
	 */
	NewsListView open(int type, String key, String value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ContentListActivity.class)
				.putExtra("source_type", type).putExtra(key, value);
		act = Robolectric.buildActivity(ContentListActivity.class, i).setup().get();
		NewsListView lv = (NewsListView) act.findViewById(R.id.listView1);
		idle(lv);
		return lv;
	}

	/**
	 * Hands TestServer.waitFor a condition that becomes true once the list's data source is no
	 * longer loading.
	 */
	void idle(final NewsListView lv) {
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !NewsListView.getDataSource(lv).isLoading();
			}
		});
	}

	/**
	 * With ids false, appends each item's type with no separator. With ids true, appends ",docId"
	 * for each item and drops the leading comma with substring(1), so n4 and n6 give ",n4,n6" and
	 * then "n4,n6". The ids form casts every item's data to News, and on an empty list
	 * substring(1) throws StringIndexOutOfBoundsException.
	 */
	String rows(NewsListView lv, boolean ids) {
		String s = "";
		for (Object o : NewsListView.getItems(lv))
			s += !ids ? "" + ((NewsListItem) o).type : "," + ((News) ((NewsListItem) o).data).docId;
		return ids ? s.substring(1) : s;
	}

	/**
	 * Idles the main looper so pending layout runs, then maps item i to a child view: the adapter
	 * position is i plus the header count, minus the first visible position. With one header and
	 * nothing scrolled, item 2 is child 3. Only rows on screen have children; any other item gives
	 * null.
	 */
	View row(NewsListView lv, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView l = (ListView) lv.getRefreshableView();
		return l.getChildAt(i + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheRowsOfEachSource() {
		// Gives 23 type digits from a page requested at 20, so items do not map one to one onto
		// news entries (compare buildItemsRules, where 9 entries give 11 items).
		assertEquals("02230114055300608000000", rows(open(1, "x", null), false));
		assertEquals("n4,n6", rows(open(3, "keywords", "足球"), true));
		assertEquals("n10,n1,n4,n7", rows(open(4, "x", null), true));
		// Set before open so the type-9 list is requested for user 1, and set back to 0 after,
		// because the session's user object outlives this test.
		AppSession.getInstance().getUser().id = 1;
		assertEquals("n2,n5", rows(open(9, "x", null), true));
		AppSession.getInstance().getUser().id = 0;
		NewsListView lv = open(0, "channelid", "c4");
		assertEquals("n10,n11,n12", rows(lv, true));
		View r = row(lv, 0);
		assertEquals("新电影票房破十亿|娱乐报|30|@李四 @王五 也喜欢", text(r, R.id.news_title) + "|" + text(r, R.id.news_source)
				+ "|" + text(r, R.id.txtLikeCount) + "|" + text(r, R.id.txtWeiboNames));
		assertEquals(View.VISIBLE, r.findViewById(R.id.news_image).getVisibility());
		// Index 2 is the third item, n12, in the id list checked above.
		r = row(lv, 2);
		assertEquals(View.VISIBLE, r.findViewById(R.id.imgLine).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.hotFlag).getVisibility());
	}

	@Test
	public void pullShowsTipAndScrollLoadsPagesToTheEnd() {
		// At 5 per page, reaching all 18 entries takes several loads; the scroll loop below allows
		// at most five rounds.
		NewsDataSource.defaultCount = 5;
		NewsListView lv = open(1, "x", null);
		final ArrayList tips = new ArrayList();
		lv.setStatusListener(new NewsListStatusListener() {
			public void setLoading(boolean b) {}
			public void setEmpty(boolean b) {}
			public void showTip(String s) { tips.add(s); }
		});
		NewsDataSource ds = NewsListView.getDataSource(lv);
		// Dropping the head leaves exactly one entry that the refresh will find new, which is the
		// count the tip reports.
		ds.getNewsList().removeFirst(); // n1 is new on the next pull
		long t = SystemClock.uptimeMillis();
		// Raw action codes are used: 0 is ACTION_DOWN, 2 ACTION_MOVE and 1 ACTION_UP. All events
		// share time t at x 50, dragging from y 10 down to 900 before release.
		int[] ys = {10, 40, 50, 900, 900};
		for (int i = 0; i < 5; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? 0 : i == 4 ? 1 : 2, 50, ys[i], 0));
		// Checked before idle, so the refresh load must have started from the gesture alone.
		assertTrue(ds.isLoading());
		idle(lv);
		assertEquals("[为你推荐了1条新内容]", tips.toString());
		assertFalse(lv.isRefreshing());
		ListView l = (ListView) lv.getRefreshableView();
		// Each round selects the second-to-last row, lets 50 ms of main-looper time pass so the
		// scroll handling runs, and waits for the load. It stops once the source reports the end,
		// or after five rounds.
		for (int i = 0; i < 5 && !ds.isLoadFinished(); i++) {
			l.setSelection(l.getCount() - 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			idle(lv);
		}
		assertEquals(18, ds.getNewsList().size());
		// Reads the footer's text field directly; it changes to the finished label only after the
		// last page has loaded.
		assertEquals("已全部加载", lv.footerText.getText().toString());
	}

	@Test
	public void tapOpensArticleListOrLink() {
		NewsListView lv = open(1, "x", null);
		ListView l = (ListView) lv.getRefreshableView();
		// These arrays pair up by index: item 0 opens an article, item 3 a channel list, and item
		// 14 a web page.
		String[] want = {"NewsActivity", "ContentListActivity", "HipuWebViewActivity"};
		int[] pos = {0, 3, 14};
		for (int k = 0; k < 3; k++) {
			// performItemClick takes the ListView position, which counts header rows, hence the
			// offset; the view is null and the id is 0.
			l.performItemClick(null, pos[k] + l.getHeaderViewsCount(), 0);
			Intent i = shadowOf(act).getNextStartedActivity();
			assertTrue(i.getComponent().getClassName().endsWith(want[k]));
			// The article intent carries docid n1, index 0 and source type 1; the other two each
			// carry one string extra, channelid for k 1 and url for k 2.
			if (k == 0)
				assertEquals("n1 0 1", i.getStringExtra("docid") + " " + i.getIntExtra("index", -1) + " " + i.getIntExtra("source_type", -1));
			else
				assertEquals(k == 1 ? "c1" : "http://news.example.com/w", i.getStringExtra(k == 1 ? "channelid" : "url"));
		}
	}

	@Test
	public void moreChannelsRowAndEachLinkOpen() {
		NewsListView lv = open(1, "x", null);
		ListView l = (ListView) lv.getRefreshableView();
		// Item 7 is the row that opens the category channel list; only the presence of channel_id
		// is checked, not its value.
		l.performItemClick(null, 7 + l.getHeaderViewsCount(), 0);
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(XCategoryChannelListActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.hasExtra("channel_id"));
		// Scrolls first so that row 14 is laid out and row() can find it as a child.
		l.setSelection(14 + l.getHeaderViewsCount());
		ViewGroup links = (ViewGroup) row(lv, 14).findViewById(R.id.links);
		String urls = "";
		// Clicks each link in order and appends the url of the intent it started plus a space,
		// hence the trailing space in the expected string.
		for (int k = 0; k < links.getChildCount(); k++) {
			links.getChildAt(k).performClick();
			urls += shadowOf(act).getNextStartedActivity().getStringExtra("url") + " ";
		}
		assertEquals("http://news.example.com/w http://news.example.com/o ", urls);
	}

	@Test
	public void likeRaisesAndLowersTheCount() {
		NewsListView lv = open(0, "channelid", "c4");
		// The first round raises the count from 30 to 31 and the second lowers it back to 30. Each
		// round opens the feedback panel with btnToggle and checks that it is visible before
		// tapping like. The row is fetched again after each click.
		for (String want : new String[] {"31", "30"}) {
			row(lv, 0).findViewById(R.id.btnToggle).performClick();
			assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.feedback).getVisibility());
			row(lv, 0).findViewById(R.id.txtLike).performClick();
			assertEquals(want, text(row(lv, 0), R.id.txtLikeCount));
		}
	}

	@Test
	public void unlikeRecordsDislikeAndRemovesRow() {
		NewsListView lv = open(0, "channelid", "c4");
		row(lv, 0).findViewById(R.id.btnToggle).performClick();
		row(lv, 0).findViewById(R.id.txtUnlike).performClick();
		DislikeRecord d = (DislikeRecord) GlobalData.getInstance().dislikeList.getFirst();
		// The record stores the document id's String.hashCode, compared here as an int.
		assertEquals("n10".hashCode(), d.docHash.intValue());
		// The main looper's clock is advanced by a second before checking, so removal work posted
		// with a delay of up to that long has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("n11,n12", rows(lv, true));
	}

	@Test
	public void buildItemsRules() throws Exception {
		Channel has = new Channel();
		has.id = "x1";
		// Registered in the shared channel list before building, since the channel card below
		// names x1 and x2.
		ChannelDataCenter.getInstance().getChannelList().add(has);
		// Holds nine entries with ctypes 0, 2, 1, 9, 5, 5, 6, 7 and 7; org.json accepts the
		// unquoted keys and single quotes.
		JSONArray a = new JSONArray("[{ctype:0},{ctype:2,card:{title:'G',news:[{},{}],more_key:'k'}},"
				+ "{ctype:1,card:{channels:[{id:'x1'},{id:'x2'}],show_more:true}},{ctype:9},"
				+ "{ctype:5,card:{items:[{}],more_key:'k'}},{ctype:5,card:{items:[{}]}},{ctype:6,card:{items:[{}]}},"
				+ "{ctype:7,card:{template:5}},{ctype:7,card:{template:1}}]");
		LinkedList list = new LinkedList();
		for (int i = 0; i < a.length(); i++)
			list.add(News.fromJson(a.getJSONObject(i)));
		ArrayList items = NewsListView.buildItems(list);
		String types = "";
		for (Object o : items)
			types += ((NewsListItem) o).type;
		// Eleven items come from nine entries.
		assertEquals("02231453687", types);
		NewsListItem channel = (NewsListItem) items.get(4), ad = (NewsListItem) items.get(10);
		// sourceIndex 2 is the index of the ctype 1 entry in list, and item 10's position is its
		// own index in items.
		assertEquals("2 1 8 10", channel.sourceIndex + " " + channel.subIndex + " " + ad.sourceIndex + " " + ad.position);
		Prefs.putBoolean("image_enabled", false);
		// The same list with image_enabled off builds 9 items, two fewer than before.
		assertEquals(9, NewsListView.buildItems(list).size());
	}
}
