/*
 * Exercises the profile screen's favorites, its login routes and login result branches, and the
 * settings screen, against the local server and SignInStandIn. setUp restarts the server and logs
 * out before each test. answer builds the activity the screen started for result, checks its
 * class, and feeds its result straight back through receiveResult, so the caller's
 * onActivityResult runs at once. until polls for a toast text, or for the activity to finish when
 * the text is null.
 */
package com.wellatro.hot.ui.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.R;
import com.wellatro.hot.TestServer;
import com.wellatro.hot.ui.sidebar.SettingsActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import signin.SignInStandIn;
import unnamed.AppSession;
import unnamed.AppSettings;
import unnamed.QqLoginHelper;
import unnamed.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
	HipuApplication app;
	/**
	 * session is the shared singleton, so a user set in one step stays until clearUser or setUser
	 * changes it.
	 */
	AppSession session = AppSession.getInstance();

	@Before
	public void setUp() {
		TestServer.start();
		session.clearUser();
		app = HipuApplication.getInstance();
	}

	static ProfileActivity open() {
		return Robolectric.buildActivity(ProfileActivity.class).setup().get();
	}

	static void until(final Activity a, final String toast) {
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast == null ? a.isFinishing() : toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	// Runs the activity started for result and hands its result back.
	static Activity answer(Activity a, Class cls) {
		ShadowActivity s = shadowOf(a);
		Intent i = s.getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), i.getComponent().getClassName());
		Activity b = (Activity) Robolectric.buildActivity(cls, i).setup().get();
		// The result is read right after setup, so only a result the started activity sets while
		// being created is passed back.
		s.receiveResult(i, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		return b;
	}

	@Test
	public void showsFavoritesAndSwipesOut() {
		UserInfo u = new UserInfo();
		u.id = 1;
		session.setUser(u);
		final ProfileActivity a = open();
		final TextView title = (TextView) a.findViewById(R.id.txv_title);
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// User 1 has two favorites on the server, which gives the title "我的收藏 (2)" and
				// favoriteCount 2.
				return title.getText().toString().equals("我的收藏 (2)");
			}
		});
		assertEquals(2, session.favoriteCount);
		assertEquals(View.GONE, a.loadingView.getVisibility());
		assertEquals(View.GONE, a.emptyTipView.getVisibility());

		View c = a.findViewById(R.id.container);
		for (int i : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// A press at x 10 released at x 300, y 150, is a rightward swipe that finishes the
			// screen.
			c.dispatchTouchEvent(MotionEvent.obtain(0, 0, i, i == 0 ? 10 : 300, 150, 0));
		}
		assertTrue(a.isFinishing());

		session.clearUser();
		final ProfileActivity g = open();
		// A guest has no favorites to load, so the empty tip is shown instead.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return g.emptyTipView.getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void logsInEveryWay() {
		ProfileActivity a = open();
		// onWeiboLogin and onXiaomiLogin need the sign-in activity answered, onQQLogin is not
		// answered here; each route finishes the profile screen with a user name starting with its
		// platform word, and the first sets needRefresh.
		a.onWeiboLogin(null);
		answer(a, SignInStandIn.class);
		until(a, null);
		assertTrue(session.getUser().userName.startsWith("weibo"));
		assertTrue(app.needRefresh);

		a = open();
		a.onQQLogin(null);
		until(a, null);
		assertTrue(session.getUser().userName.startsWith("qq"));

		a = open();
		a.onXiaomiLogin(null);
		answer(a, SignInStandIn.class);
		until(a, null);
		assertTrue(session.getUser().userName.startsWith("xiaomi"));

		// A guest's tap on the name opens the e-mail login.
		session.clearUser();
		a = open();
		a.findViewById(R.id.txtName).performClick();
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
		// With empty fields the e-mail login shows "操作失败" and stays open.
		l.onLogin(null); // empty fields are refused
		until(l, "操作失败");
		assertFalse(l.isFinishing());
		((EditText) l.findViewById(R.id.edtEmail)).setText("zhangsan@example.com");
		((EditText) l.findViewById(R.id.edtPassword)).setText("123456");
		l.onLogin(null);
		until(l, null);
		assertTrue(shadowOf(l).getResultIntent().getBooleanExtra("AccountChanged", false));
		// needRefresh is cleared so the assert below shows that handing the login result back to
		// the profile screen sets it again.
		app.needRefresh = false;
		shadowOf(a).receiveResult(i, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		assertTrue(a.isFinishing());
		assertTrue(app.needRefresh);
		assertEquals(1, session.getUser().id);
	}

	@Test
	public void loginResultBranches() {
		ProfileActivity a = open();
		a.loginHelper = new QqLoginHelper(a);
		// onLoginResult: -2 shows no toast, -1 shows "操作失败" and keeps the screen, 0 finishes it;
		// with no user logged in, 0 leaves needUpdate and needRefresh false.
		a.onLoginResult(-2);
		assertNull(ShadowToast.getLatestToast());
		a.onLoginResult(-1);
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onLoginResult(0);
		assertTrue(a.isFinishing());
		assertFalse(session.needUpdate);
		assertFalse(app.needRefresh);

		a = open();
		a.loginHelper = new QqLoginHelper(a);
		// With a user id string and a user set, result 0 sets both flags and keeps the id "s1";
		// the last assert shows setUser(null) does not drop the stored user.
		session.setUserId("s1");
		UserInfo u = new UserInfo();
		u.id = 1;
		session.setUser(u);
		a.onLoginResult(0);
		assertTrue(a.isFinishing() && app.needRefresh && session.needUpdate);
		assertEquals("s1", session.getUserId());
		session.setUser(null);
		assertEquals(1, session.getUser().id);

		// Cancelling the sign-in closes the screen.
		a = open();
		a.onXiaomiLogin(null);
		// A cancelled sign-in result closes the profile screen.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
		assertTrue(a.isFinishing());
	}

	@Test
	public void settings() {
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Each checkbox click toggles its setting and child 3 of the font group sets fontSize 3;
		// night mode is also written to the "hipu" preferences.
		s.findViewById(R.id.chkNight).performClick();
		s.findViewById(R.id.chkImage).performClick();
		s.findViewById(R.id.chkPush).performClick();
		((RadioGroup) s.findViewById(R.id.rgFont)).getChildAt(3).performClick();
		assertTrue(app.nightMode && !app.pushEnabled && !AppSettings.isImageEnabled());
		assertEquals(3, app.fontSize);
		assertTrue(app.getSharedPreferences("hipu", 0).getBoolean("night_mode", false));

		// A guest has no account to bind to.
		s.findViewById(R.id.btnQQ).performClick();
		// With no user logged in, binding ends in the "操作失败" toast.
		answer(s, SignInStandIn.class);
		until(s, "操作失败");
		// Binding keeps the user logged in, and a later sign-in with that platform reaches the same user.
		UserInfo u = new UserInfo();
		u.id = 1;
		session.setUser(u);
		// With user 1 logged in, binding succeeds and keeps the same UserInfo object; a later
		// onWeiboLogin then returns the bound account, named "张三".
		s.findViewById(R.id.btnWeibo).performClick();
		answer(s, SignInStandIn.class);
		until(s, "操作成功");
		assertSame(u, session.getUser());
		ProfileActivity a = open();
		a.onWeiboLogin(null);
		answer(a, SignInStandIn.class);
		until(a, null);
		assertEquals("张三", session.getUser().userName);

		// A sign-in backed out of comes back with no data: cancelled, nothing shown.
		ShadowToast.reset();
		s.findViewById(R.id.btnWeibo).performClick();
		// A cancelled result with null data must show no toast and leave the user unchanged.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(ShadowToast.getLatestToast());
		assertEquals("张三", session.getUser().userName);
	}
}
