/*
 * Opens NewsActivity against the local news API server and checks the page it renders and the
 * screens its taps start. setUp restarts the server and clears GlobalData's current news list
 * before each test, so only a test that sets currentNewsList sees one. open builds the activity
 * with a docid, source_type 0 and channel c2, then runs the main looper until layout.news is
 * filled, because the news arrives asynchronously. started consumes the next started activity and
 * returns its short class name plus one extra, for one-line comparisons.
 */
package com.wellatro.hot.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.R;
import com.wellatro.hot.TestServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.GlobalData;
import unnamed.News;
import unnamed.NewsJsInterface;
import unnamed.Prefs;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	@Before
	public void setUp() {
		TestServer.start();
		GlobalData.getInstance().currentNewsList = null;
	}

	// opened as NewsListView.openNews opens it; waits until the news is shown
	ActivityController<NewsActivity> open(String docId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("docid", docId)
				.putExtra("source_type", 0).putExtra("channelid", "c2");
		final ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class, i).setup();
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.get().layout.news != null;
			}
		});
		return c;
	}

	String started(Activity a, String extra) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// For example, a started NewsActivity carrying docid n6 yields ".ui.content.NewsActivity
		// n6".
		return i.getComponent().getShortClassName() + " " + i.getExtras().get(extra);
	}

	@Test
	public void templatePageFromServerDocumentWithFlags() {
		// With images off and night mode on, the template page must carry the "no_image" flag and
		// the night class next to the script and the server's title and body text.
		Prefs.putBoolean("image_enabled", false);
		HipuApplication.getInstance().nightMode = true;
		String page = shadowOf(open("n5").get().webView).getLastLoadDataWithBaseURL().data;
		for (String s : new String[] { "var config = {", "function i_article", "马拉松比赛圆满落幕", "三万人参加比赛", "\"no_image\":true", " night\"" })
			assertTrue(s, page.contains(s));
	}

	@Test
	public void bottomListOfListedNewsAndOpenListBranches() {
		News n4 = new News();
		n4.docId = "n4";
		n4.displayType = 1;
		n4.url = "http://news.example.com/n4";
		// When the docid is in the current list with displayType 1 and a url, the web view loads
		// that url directly rather than the template page.
		GlobalData.getInstance().currentNewsList = new LinkedList(Arrays.asList(n4));
		NewsActivity a = open("n4").get();
		assertEquals(n4.url, shadowOf(a.webView).getLastLoadedUrl());
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Rows 0 and 1 are related docs, 2 and 3 channels, 4 and 5 comments, so the clicks at 0, 2
		// and 5 hit one row of each kind.
		assertEquals(6, list.getAdapter().getCount()); // 2 related docs, 2 channels, 2 comments
		list.performItemClick(null, 0, 0);
		assertEquals(".ui.content.NewsActivity n6", started(a, "docid"));
		list.performItemClick(null, 2, 2);
		assertEquals(".ui.lists.ContentListActivity c2", started(a, "channelid"));
		list.performItemClick(null, 5, 5);
		assertEquals(".ui.content.NewsCommentsListActivity " + n4, started(a, "news"));
		// openList with an empty first argument and a keyword starts ContentListActivity by
		// keywords instead of by channel.
		new NewsJsInterface(a.layout, null).openList("", "足球"); // a keyword on the page
		assertEquals(".ui.lists.ContentListActivity 足球", started(a, "keywords"));
	}

	@Test
	public void scrollSavedAndRestored() {
		ActivityController<NewsActivity> c = open("n8");
		// Pausing saves the offset of 300; the second activity for n8 has it back once the looper
		// has run for a second, which gives any posted restore time to run.
		c.get().webView.scrollTo(0, 300);
		c.pause();
		NewsActivity again = open("n8").get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(300, again.webView.getScrollY());
	}

	@Test
	public void shareAndMoreActOnThePickersChoice() {
		NewsActivity a = open("n11").get();
		ShadowActivity s = shadowOf(a);
		a.onShare(null);
		Intent picker = s.getNextStartedActivityForResult().intent;
		assertEquals(".ui.share.ShareAppActivity", picker.getComponent().getShortClassName());
		// The picker result names a package and activity; the screen then starts that target with
		// the news title and url as EXTRA_TEXT.
		s.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("package", "a.chat").putExtra("activity", "a.chat.Send"));
		assertEquals(".Send 歌手巡回演唱会开唱 http://news.example.com/n11", started(a, Intent.EXTRA_TEXT));
		a.onMore(null);
		picker = s.getNextStartedActivityForResult().intent;
		assertEquals(".util.ShareAppPicker", picker.getComponent().getShortClassName());
		// Choosing hipu_favorite sends a request to the server, and the toast "操作成功" only shows
		// when it completes, hence the polling.
		s.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("activity", "hipu_favorite"));
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "操作成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
