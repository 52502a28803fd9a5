/*
 * Shows the user's favorite news as a list and starts logins through several providers: account,
 * Xiaomi, QQ, Weibo and LoginActivity. The active helper is kept in loginHelper. Helpers report
 * back through onLoginResult and onLoadingChanged, and onActivityResult forwards launched-activity
 * results to the Xiaomi or Weibo helper. A copy of the session user, taken in onCreate and again
 * in onResume, is compared with the user after a successful login to decide whether session data
 * must be replaced. Back, swipe-out, cancel and finish all close the screen through onBackPressed.
 */
package com.wellatro.hot.ui.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseActivity;
import com.wellatro.hot.ui.widgets.NewsListView;
import com.wellatro.hot.ui.widgets.SwipableVerticalLinearLayout;

import java.util.UUID;

import unnamed.AccountLoginHelper;
import unnamed.LoginCallback;
import unnamed.LoginHelper;
import unnamed.NewsListStatusListener;
import unnamed.ProfileRefreshRunnable;
import unnamed.ProgressCallback;
import unnamed.Prefs;
import unnamed.RequestCodes;
import unnamed.AppConfig;
import unnamed.AppSession;
import unnamed.UserInfo;
import unnamed.Analytics;
import unnamed.SessionManager;
import unnamed.QqLoginHelper;
import unnamed.SwipeListener;
import unnamed.WeiboLoginHelper;
import unnamed.XiaomiLoginHelper;

public class ProfileActivity extends HipuBaseActivity implements LoginCallback, ProgressCallback, View.OnClickListener, SwipeListener, NewsListStatusListener  {
	private TextView titleView;
	NewsListView newsListView = null;
	View headerView = null;
	View footerView = null;
	public TextView subtitleView = null;
	View emptyTipView = null;
	/**
	 * Holds whichever helper was started last. onActivityResult checks its runtime type before
	 * forwarding, and onLoginResult applies a success only while it is non-null.
	 */
	LoginHelper loginHelper = null;
	/**
	 * Snapshot of the session user from onCreate and onResume. onLoginResult compares its id with
	 * the logged-in user's id to choose between replacing and keeping session data.
	 */
	UserInfo userInfo = null;
	View loadingView = null;
	boolean refreshPending = false;
	/**
	 * Set only by onXiaomiLogin and not reset here. Once true, startLogin takes the Xiaomi branch
	 * even when account login is enabled.
	 */
	boolean xiaomiLogin = false;

	/**
	 * Marks the list as a favorites list and registers this activity as its status listener, so
	 * loading and empty-state changes reach setLoading and setEmpty. The bundle sent with type 9
	 * is empty.
	 */
	private void setupNewsList() {
		Bundle bundle = new Bundle();
		newsListView.setStatusListener(this);
		newsListView.setIsFavorite(true);
		newsListView.setParams(9, bundle);
	}

	/**
	 * The account branch only creates and configures the helper with no user info. The Xiaomi
	 * branch clears the stored Xiaomi account name, then creates the helper and starts it.
	 */
	private void startLogin() {
		if (AppConfig.accountLoginEnabled && !xiaomiLogin) {
			AccountLoginHelper loginHelper = new AccountLoginHelper(this);
			loginHelper.setListener(this);
			loginHelper.setUserInfo(null);
			this.loginHelper = loginHelper;
		} else {
			Prefs.putString("xiaomiAccUserName", null);
			XiaomiLoginHelper loginHelper = new XiaomiLoginHelper(this);
			this.loginHelper = loginHelper;
			loginHelper.setCallback(this);
			loginHelper.start();
		}
	}

	@Override
	public void onLoginResult(int status) {
		loadingView.setVisibility(View.GONE);

		if ( status == 0 ) {
			if ( this.loginHelper != null ) {
				UserInfo u = AppSession.getInstance().getUser();
				Prefs.putBoolean("login_finished", true);
				// A different user id means a new user. The session store and old user are
				// cleared, the new user is installed and applied, and needUpdate asks for fresh
				// content. The same id leaves data in place and clears needUpdate.
				if ( userInfo.id != u.id ) {
					HipuApplication.getInstance().needRefresh = true;
					// Read before clearUser so the same id can be written back after the new user
					// is set. Reversing these steps would lose it.
					String userId = AppSession.getInstance().getUserId();
					SessionManager.getInstance().clear();
					AppSession.getInstance().clearUser();
					AppSession.getInstance().setUser(u);
					u.applyLogin();
					AppSession.getInstance().setUserId(userId);
					AppSession.getInstance().needUpdate = true;
				} else {
					AppSession.getInstance().needUpdate = false;
				}

				Prefs.putBoolean("login_finished", true);

				// After either branch the application state is reset and the screen closes, so the
				// next screen sees the new session.
				HipuApplication.getInstance().reset();
				onBackPressed();
			}
		} else if (status != -2) {
			Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAccountName(String name) {
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		if ( loading ) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}

		runOnUiThread(new ProfileRefreshRunnable(this));
	}

	@Override
	public void onFinish() {
		onBackPressed();
	}

	@Override
	public void onEmptyTipChanged(boolean show) {
		if ( show ) {
			emptyTipView.setVisibility(View.VISIBLE);
		} else {
			emptyTipView.setVisibility(View.GONE);
		}
	}

	/**
	 * These map the list-status and swipe callbacks onto the handlers above. A completed swipe
	 * closes the screen like Back, and tips and swipe start or cancel are ignored.
	 */
	public void setLoading(boolean loading) { onLoadingChanged(loading); }
	public void setEmpty(boolean empty) { onEmptyTipChanged(empty); }
	public void showTip(String tip) { }
	public void onSwipedOut() { onBackPressed(); }
	public void onSwipeCancelled() { }
	public void onSwipeStarted() { }

	@Override
	public void onLoginStarted() {
	}

	@Override
	public void onLoginCancelled() {
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login-helper results go only to a Xiaomi helper and return early, so they never reach
		// the switch below.
		if ( requestCode == RequestCodes.LOGIN_HELPER ) {
			if ( loginHelper != null ) {
				if ( loginHelper instanceof XiaomiLoginHelper ) {
					XiaomiLoginHelper helper = (XiaomiLoginHelper) loginHelper;
					helper.handleResult(resultCode, data.getExtras());
				}
			}
			return;
		}

		switch(requestCode){
			// Request code 100 is the one onWellatroLogin starts LoginActivity with. On success the
			// session is cleared and the screen closes.
			case 100:
				if ( resultCode == RESULT_OK ) {
					HipuApplication.getInstance().needRefresh = true;
					SessionManager.getInstance().clear();
					onBackPressed();
				}
				break;
			case 200:
				if ( resultCode == RESULT_OK ) {
					// recreate() exists from API 11, so older systems close the screen instead of
					// rebuilding it.
					if (Build.VERSION.SDK_INT > 11) {
						this.recreate();
					} else {
						onBackPressed();
					}
				}
				break;
			// Forwarded only on RESULT_OK, and only when the current helper is the Weibo one.
			case 32973:
				if ( resultCode == RESULT_OK ) {
					if ( loginHelper != null ) {
						if ( loginHelper instanceof WeiboLoginHelper ) {
							WeiboLoginHelper helper = (WeiboLoginHelper) loginHelper;
							helper.handleActivityResult(requestCode, resultCode, data);
						}
					}
				}
				break;
		}
	}

	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		if ( v.getId() == R.id.imgProfile || v.getId() == R.id.txtName ) {
			UserInfo u = AppSession.getInstance().getUser();
			if ( !TextUtils.isEmpty(u.userName) && u.userName.startsWith("HG_") ) {
				if ( AppConfig.accountLoginEnabled ) {
					loadingView.setVisibility(View.VISIBLE);
					startLogin();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		initBase();

		if (app.nightMode) {
			setContentView(R.layout.user_favorite_list_layout_night);
		} else {
			setContentView(R.layout.user_favorite_list_layout);
		}

	    userInfo = AppSession.getInstance().getUser().copy();

		((SwipableVerticalLinearLayout)findViewById(R.id.container)).setOnSwipingListener(this);
	    newsListView = (NewsListView) findViewById(R.id.listView1);
		emptyTipView = findViewById(R.id.empty_tip);
		titleView = (TextView) findViewById(R.id.txv_title);
		int favCnt = AppSession.getInstance().favoriteCount;
		// The count is read once at creation. For example, a favoriteCount of 3 gives the
		// favorites title followed by " (3)".
		titleView.setText(getString(R.string.title_my_favorite) + " (" + favCnt + ")");
		loadingView = findViewById(R.id.loadingAnimation);
		setupNewsList();
	}

	public void onQQLogin(View v) {
		QqLoginHelper loginHelper = new QqLoginHelper(this);
		loginHelper.setCallback(this);
		this.loginHelper = loginHelper;
		loginHelper.start();

		Analytics.trackEvent(this, "weibo_login", "actionSrc", "profilePage");
	}

	@Override
	protected void onResume() {
		super.onResume();
		userInfo = AppSession.getInstance().getUser().copy();

		int pendingRefresh = AppSession.getInstance().pendingRefresh;
		if ( pendingRefresh > 0 ) {
			AppSession.getInstance().pendingRefresh = -1;
			newsListView.refresh(true);
		}

		// On API 11 and above, a night-mode change since the last apply flips the flag and
		// rebuilds the activity. On older systems the change is not applied here.
		if (HipuApplication.getInstance().nightMode != nightModeApplied) {

			if (Build.VERSION.SDK_INT > 10)
			{
				nightModeApplied = !nightModeApplied;
				this.recreate();
			}
		}

		int pendingPosition = AppSession.getInstance().pendingPosition;

		// A pending position of 0 or more is applied to the list once and then cleared to -1.
		if ( pendingPosition >= 0 ) {
			if ( newsListView != null ) {
				newsListView.onPositionChanged(pendingPosition);
			}
			AppSession.getInstance().pendingPosition = -1;
		}

		Analytics.trackPage(this, "PageProfile");
	}

	public void onWeiboLogin(View v) {
		WeiboLoginHelper loginHelper = new WeiboLoginHelper(this);
		loginHelper.setCallback(this);
		loginHelper.start(0);
		this.loginHelper = loginHelper;

		Analytics.trackEvent(this, "weibo_login", "actionSrc", "profilePage");
	}

	public void onXiaomiLogin(View v) {
		xiaomiLogin = true;
		XiaomiLoginHelper loginHelper = new XiaomiLoginHelper(this);
		loginHelper.setCallback(this);
		loginHelper.start();
		this.loginHelper = loginHelper;

		Analytics.trackEvent(this, "weibo_login", "actionSrc", "profilePage");
	}

	/**
	 * A new random UUID is stored on the application and passed to LoginActivity as the "uuid"
	 * extra. The result comes back as request code 100.
	 */
	public void onWellatroLogin(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().setUuid(uuid);
		intent.putExtra("uuid", uuid);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.stay);

		Analytics.trackEvent(this, "email_login", "actionSrc", "profilePage");
	}
}
