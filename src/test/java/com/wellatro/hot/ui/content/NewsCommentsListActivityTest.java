/*
 * Checks the comment list screen of a news item against the local server: hot and newest comments,
 * empty and failed loads, swiping out, adding and deleting one's own comment, and the login
 * result. open passes a News holding only docId as the "news" extra and polls until loadingView is
 * GONE, which happens whether the load succeeds or fails. Each test calls TestServer.start itself,
 * as there is no @Before here.
 */
package com.wellatro.hot.ui.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.R;
import com.wellatro.hot.TestServer;
import com.wellatro.hot.ui.guide.CommentLoginActivity;
import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class NewsCommentsListActivityTest {
	static NewsCommentsListActivity open(String docId) {
		News news = new News();
		news.docId = docId;
		final NewsCommentsListActivity a = Robolectric.buildActivity(NewsCommentsListActivity.class,
				new Intent().putExtra("news", news)).setup().get();
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.loadingView.getVisibility() == View.GONE;
			}
		});
		return a;
	}

	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void opensHotAndNewestOrEmptyOrFailedAndSwipesOut() {
		TestServer.start();
		NewsCommentsListActivity a = open("n1");
		assertEquals("评论", a.titleView.getText().toString());
		ListAdapter rows = a.listView.getAdapter();
		// Rows mix header strings and Comment objects: the hot header at 0, hot comments m1 and
		// m3, the newest header at 3, and the newest list ending with m1.
		assertEquals("热门评论", rows.getItem(0));
		assertEquals("m1", ((Comment) rows.getItem(1)).id);
		assertEquals("m3", ((Comment) rows.getItem(2)).id);
		assertEquals("最新评论", rows.getItem(3));
		assertEquals("m1", ((Comment) rows.getItem(rows.getCount() - 1)).id);
		View root = a.findViewById(R.id.rootView);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// action == 0 is ACTION_DOWN, so this is a press at x 10 moved and released at x 250,
			// a rightward swipe of 240 pixels at y 300.
			root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? 10 : 250, 300, 0));
		}
		assertTrue(a.isFinishing());

		assertEquals(View.VISIBLE, open("n12").emptyTip.getVisibility());
		// Pointing the API at port 1 makes the load fail, and the screen must then show "获取评论失败"
		// in emptyText.
		AppConfig.apiBaseUrl = "http://127.0.0.1:1/api/";
		assertEquals("获取评论失败", open("n1").emptyText.getText().toString());
	}

	@Test
	public void addsThenDeletesOwnComment() {
		TestServer.start();
		UserInfo user = new UserInfo();
		user.id = 1;
		// With user id 1 logged in, the add button goes straight to AddCommentActivity for result
		// instead of the login screen.
		AppSession.getInstance().setUser(user);
		final NewsCommentsListActivity a = open("n5");
		a.findViewById(R.id.btnAddComment).performClick();
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		final AddCommentActivity add = Robolectric.buildActivity(AddCommentActivity.class, started).setup().get();
		// A text of two spaces is sent first; the later toast count of 0 shows that neither this
		// blank send nor the real one shows a toast, and only the real one finishes the activity.
		add.editText.setText("  ");
		add.onSend(null);
		add.editText.setText("好文章");
		add.onSend(null);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		assertEquals(0, ShadowToast.shownToastCount());
		// Request code 111 with the add screen's result intent is handed back by hand; the new
		// comment then sits at adapter row 2 and commentCount becomes 1.
		a.onActivityResult(111, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		View row = a.listView.getAdapter().getView(2, null, a.listView);
		assertEquals("好文章", ((TextView) row.findViewById(R.id.txtComment)).getText().toString());
		assertEquals(1, a.commentCount);

		View delete = row.findViewById(R.id.btnDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deleting goes through the server, so the test polls commentCount; reopening n5 also
		// shows the empty tip because the server keeps the deletion.
		delete.performClick();
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.commentCount == 0;
			}
		});
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.emptyTip.getVisibility());
		assertEquals(View.VISIBLE, open("n5").emptyTip.getVisibility());
		// Logging out here keeps user 1 out of later tests.
		AppSession.getInstance().clearUser();
	}

	@Test
	public void loginResultRestartsHomeOrGoesOnToAdd() {
		TestServer.start();
		AppSession.getInstance().clearUser();
		NewsCommentsListActivity a = open("n1");
		a.findViewById(R.id.btnAddComment).performClick();
		assertEquals(CommentLoginActivity.class.getName(), next(a));
		// Request code 113 with AccountChanged false goes on to AddCommentActivity; with true it
		// sets accountChanged, starts SidebarHomeActivity and finishes.
		a.onActivityResult(113, Activity.RESULT_OK, new Intent().putExtra("AccountChanged", false));
		assertEquals(AddCommentActivity.class.getName(), next(a));
		a.onActivityResult(113, Activity.RESULT_OK, new Intent().putExtra("AccountChanged", true));
		assertEquals(SidebarHomeActivity.class.getName(), next(a));
		assertTrue(HipuApplication.getInstance().accountChanged && a.isFinishing());
	}
}
