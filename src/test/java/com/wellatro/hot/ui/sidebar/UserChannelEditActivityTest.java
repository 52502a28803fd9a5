/*
 * Tests the channel editor: removing and reordering channels, sending the changes on Done, swiping
 * out without sending, the empty tip, and failing requests. load makes ChannelDataCenter load the
 * list and, in its callback, stores the concatenated ids in the static ids. waitFor with null
 * polls until that callback has run, and with an activity until its progress bar is hidden.
 * openAndRemoveFirst taps the first row's remove button, checks that channel went to
 * deletedChannels, then drops row 1 onto row 0; @After clears the list, the changed flag and the
 * user so tests do not leak into each other.
 */
package com.wellatro.hot.ui.sidebar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.*;
import com.wellatro.hot.R;
import com.wellatro.hot.TestServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.*;

// User 2 starts with the server's default channels (c1 c2 c3) and gets its own list when it edits.
@RunWith(RobolectricTestRunner.class)
public class UserChannelEditActivityTest {
	/**
	 * Null until the load callback runs; the substring slices below take each id as two
	 * characters.
	 */
	static String ids;

	@Before
	public void login() {
		TestServer.start();
		UserInfo user = new UserInfo();
		user.id = 2;
		AppSession.getInstance().setUser(user);
	}

	@After
	public void logout() {
		ChannelDataCenter.getInstance().getChannelList().clear();
		ChannelDataCenter.getInstance().channelsChanged = false;
		AppSession.getInstance().clearUser();
	}

	static String load() {
		ids = null;
		ChannelDataCenter.getInstance().load(new Runnable() {
			public void run() {
				ids = "";
				for (Object c : ChannelDataCenter.getInstance().getChannelList()) {
					ids += ((Channel) c).id;
				}
			}
		});
		waitFor(null);
		return ids;
	}

	static void waitFor(final UserChannelEditActivity a) {
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a == null ? ids != null : !a.progressBar.isShown();
			}
		});
	}

	static UserChannelEditActivity open() {
		return Robolectric.buildActivity(UserChannelEditActivity.class).setup().get();
	}

	// Taps the first row's remove button, then moves the last row up.
	static UserChannelEditActivity openAndRemoveFirst() {
		// For ids "c1c2c3" this is "c1", the first channel.
		String first = load().substring(0, 2);
		UserChannelEditActivity a = open();
		assertEquals(View.GONE, a.emptyTipView.getVisibility());
		View remove = a.dragListView.getChildAt(0).findViewById(R.id.click_remove);
		int[] at = new int[2];
		remove.getLocationOnScreen(at);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// The touch goes to the decor view 5 pixels inside the remove button's screen
			// position, so it lands on the button.
			a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first, ((Channel) a.deletedChannels.get(0)).id);
		((ChannelEditAdapter) a.dragListView.getInputAdapter()).drop(1, 0);
		return a;
	}

	@Test
	public void removesDragsAndSendsOnDone() {
		UserChannelEditActivity a = openAndRemoveFirst();
		// With "c1c2c3" this is "c3" + "c2" = "c3c2", the order the server must report after the
		// delete and sort.
		String expected = ids.substring(4, 6) + ids.substring(2, 4);
		a.doneButton.performClick();
		// While the requests run, the progress bar shows and Done is not clickable.
		assertTrue(a.progressBar.isShown() && !a.doneButton.isClickable());
		waitFor(a);
		assertTrue(a.isFinishing() && ChannelDataCenter.getInstance().channelsChanged);
		assertEquals(expected, load());

		// An editor with no changes finishes on Done at once.
		a = open();
		a.doneButton.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void swipeOutSendsNothingAndNoChannelsShowEmptyTip() {
		UserChannelEditActivity a = openAndRemoveFirst();
		View root = a.findViewById(R.id.swipper);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? 10 : 250, 300, 0));
		}
		assertTrue(a.isFinishing());
		load();
		// The swipe sent no delete, so after reloading the removed channel is still there; with
		// the list then cleared, a new editor shows the empty tip.
		assertTrue(ChannelDataCenter.getInstance().hasChannel(((Channel) a.deletedChannels.get(0)).id));
		ChannelDataCenter.getInstance().getChannelList().clear();
		assertEquals(View.VISIBLE, open().emptyTipView.getVisibility());
	}

	@Test
	public void oneOfTwoRequestsFailingKeepsTheScreen() throws Exception {
		// Answers for delete and sort: the delete request gets HTTP 404, then each gets an API error in turn.
		final String ok = "{\"code\":0}", error = "{\"code\":1}";
		for (final String[] answers : new String[][] {{null, ok}, {error, ok}, {ok, error}}) {
			TestServer.start();
			UserChannelEditActivity a = openAndRemoveFirst();
			// A separate HttpServer on a free loopback port serves only the paths that have an
			// answer, and the API base url is pointed at it.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			for (int k = 0; k < 2; k++) {
				final String answer = answers[k];
				if (answer != null) {
					server.createContext(k == 0 ? "/api/channel/delete" : "/api/channel/sort", new HttpHandler() {
						public void handle(HttpExchange x) throws java.io.IOException {
							x.sendResponseHeaders(200, answer.length());
							x.getResponseBody().write(answer.getBytes());
							x.close();
						}
					});
				}
			}
			server.start();
			AppConfig.apiBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
			ShadowToast.reset();
			a.doneButton.performClick();
			waitFor(a);
			server.stop(0);
			// In every case the screen shows "操作失败，请重试", stays open and makes Done clickable
			// again.
			assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
			assertTrue(!a.isFinishing() && a.doneButton.isClickable());
			ChannelDataCenter.getInstance().getChannelList().clear();
		}
	}
}
