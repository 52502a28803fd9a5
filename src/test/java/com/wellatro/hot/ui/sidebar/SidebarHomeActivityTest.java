/*
 * Drives the home screen and its sliding channel menu against the local server: launch, menu
 * channels, scroll to top, search, channel switching, back-press exit, guide and restart flags,
 * list and web screens, and the tip and destroy work. setUp restarts the server, clears the guide
 * flag and logs out before each test, so launch lands on home itself. launch builds home and waits
 * until its list shows n1 first; waitFirst and waitMenu poll because list and menu fill
 * asynchronously from the server.
 */
package com.wellatro.hot.ui.sidebar;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.*;
import com.wellatro.hot.*;
import com.wellatro.hot.ui.content.*;
import com.wellatro.hot.ui.guide.*;
import com.wellatro.hot.ui.lists.*;
import com.wellatro.hot.ui.search.*;
import com.wellatro.hot.ui.widgets.NewsListView;
import java.time.Duration;
import java.util.concurrent.Callable;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class SidebarHomeActivityTest {
	ActivityController<SidebarHomeActivity> c;
	SidebarHomeActivity home;
	NewsListView list;
	HipuApplication app;

	@Before
	public void setUp() {
		new Instrumentation().setInTouchMode(true);
		TestServer.start();
		app = HipuApplication.getInstance();
		app.setGuideFlag(false);
		AppSession.getInstance().clearUser();
	}

	void launch() {
		c = buildActivity(SidebarHomeActivity.class).setup();
		home = c.get();
		list = (NewsListView) home.findViewById(R.id.listView1);
		waitFirst(list, "n1");
	}

	static void waitFirst(final NewsListView l, final String id) {
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return l.getCurrentCount() > 0 && id.equals(((News) l.getNewsList().get(0)).docId);
			}
		});
	}

	static void waitMenu(final ListView m, final String name) {
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Position 4 of the menu holds "财经" only once the channels have loaded.
				return name.equals(m.getItemAtPosition(4));
			}
		});
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.txtTitle)).getText().toString();
	}

	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launchAndSideMenu() {
		launch();
		assertEquals("推荐", title(home));
		assertTrue(app.feedbackTipShown);
		ListView menu = home.menuFragment.listView;
		waitMenu(menu, "财经");
		home.toggleButton.performClick();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		// Menu row 3 selects 体育: the menu closes, the title changes and the refresh button
		// animates until n4 arrives; clicking the shown channel again starts no new animation.
		menu.performItemClick(null, 3, 0);
		assertFalse(home.getSlidingMenu().isMenuShowing());
		assertEquals("体育", title(home));
		assertNotNull(home.refreshButton.getAnimation());
		waitFirst(list, "n4");
		assertNull(home.refreshButton.getAnimation());
		menu.performItemClick(null, 3, 0);
		assertNull(home.refreshButton.getAnimation());
		// Rows 5 to 7 open the profile, channel edit and settings screens, and none of them moves
		// the checked channel.
		for (int i = 5; i < 8; i++) {
			menu.performItemClick(null, i, 0);
			assertTrue(next(home).matches(".*(Profile|Edit|Settings)Activity"));
		}
		assertEquals(3, menu.getCheckedItemPosition()); // the shown channel stays checked
		((ArrayAdapter) menu.getAdapter()).clear();
		// With the menu emptied and channelsChanged set, resuming must reload the channels into
		// the menu.
		ChannelDataCenter.getInstance().channelsChanged = true;
		c.pause().resume();
		waitMenu(menu, "财经");
	}

	@Test
	public void titleAndSearch() {
		launch();
		ListView rows = list.getRefreshableView();
		rows.setSelection(5);
		// After selecting row 5, tapping the title section scrolls the list back to row 0 within
		// 100 ms.
		home.centerSection.performClick();
		shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, rows.getFirstVisiblePosition());
		home.searchButton.performClick();
		Activity s = buildActivity(XCategoryChannelListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((TextView) s.findViewById(R.id.txtKeywords)).setText("足球");
		((XCategoryChannelListActivity) s).onSearch(null);
		waitFirst((NewsListView) s.findViewById(R.id.listView1), "n4");
	}

	@Test
	public void switchChannelAndBackPress() {
		launch();
		// "-998" lists n10 first, "-999" brings back the n1 list whatever the name, and "c2" lists
		// n4.
		home.switchChannel("-998", null);
		waitFirst(list, "n10");
		home.switchChannel("-999", "x");
		waitFirst(list, "n1");
		home.switchChannel("c2", "体育");
		waitFirst(list, "n4");
		// The first back press shows "再按一次退出" and refreshes instead of leaving; moving
		// lastBackPressTime back 11 s makes the next press count as a first one again, so only the
		// third press finishes and saves channel c2 under "lastPos".
		home.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertTrue(list.isRefreshing());
		home.lastBackPressTime -= 11000;
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
		assertEquals("c2", home.getSharedPreferences("lastPos", 0).getString("channelid", ""));
	}

	@Test
	public void guideRestartAndLogin() {
		app.setGuideFlag(true);
		home = buildActivity(SidebarHomeActivity.class).setup().get();
		// With the guide flag set, home starts UserGuideActivity, and onEnter starts home again.
		UserGuideActivity guide = buildActivity(UserGuideActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		guide.onEnter(null);
		assertEquals(home.getClass().getName(), next(guide));
		launch();
		home.switchChannel("c2", "体育");
		// needRefresh on resume returns to 推荐 with menu row 0 checked; restartRequested on resume
		// starts a new home activity.
		app.needRefresh = true;
		c.pause().resume();
		assertEquals("推荐", title(home));
		assertEquals(0, home.menuFragment.listView.getCheckedItemPosition());
		app.restartRequested = true;
		c.pause().resume();
		assertEquals(home.getClass().getName(), next(home));
	}

	@Test
	public void listAndWebScreens() {
		Intent i = new Intent().putExtra("channelid", "c2").putExtra("channelname", "体育");
		Activity a = buildActivity(ContentListActivity.class, i).setup().get();
		assertEquals("体育", title(a));
		waitFirst((NewsListView) a.findViewById(R.id.listView1), "n4");
		String url = "http://a.cn/";
		a = buildActivity(HipuWebViewActivity.class, new Intent().putExtra("url", url)).setup().get();
		// HipuWebViewActivity's content view is the WebView, which loads the url extra.
		assertEquals(url, shadowOf((WebView) shadowOf(a).getContentView()).getLastLoadedUrl());
	}

	@Test
	public void exploreTipThenDestroy() {
		// needUpdate makes home show tipView, which is removed after 5 s of looper time; with
		// tipShown cleared, resuming shows it again and a click removes it.
		AppSession.getInstance().needUpdate = true;
		launch();
		assertNotNull(home.tipView);
		shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(home.tipView);
		home.tipShown = false;
		c.pause().resume();
		home.tipView.performClick();
		assertNull(home.tipView);
		Prefs.putBoolean(ConfigKey.CLEAR_IMAGE_CACHE, true);
		app.launchCount = 7;
		// With CLEAR_IMAGE_CACHE set, destroy starts services of type 20 then 30, and launchCount
		// 7 is saved as launch_count.
		c.pause().stop().destroy();
		assertEquals(20, shadowOf(home).getNextStartedService().getIntExtra("service_type", 0));
		assertEquals(30, shadowOf(home).getNextStartedService().getIntExtra("service_type", 0));
		assertEquals(7, Prefs.getInt("launch_count", 0));
	}
}
