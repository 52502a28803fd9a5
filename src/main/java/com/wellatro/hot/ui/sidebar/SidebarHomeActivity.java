/*
 * Main news screen: a left sliding menu holds MenuFragment, the content frame holds NewsFragment,
 * and a head bar offers menu toggle, scroll-to-top and search. switchChannel updates the channel
 * id, name and source type together and reloads the news fragment. onResume uses it to return to
 * the popular channel when a refresh is requested. A receiver for news-list loading broadcasts
 * lives from onCreate to onDestroy. Back must be pressed twice within ten seconds to exit, which
 * saves the reading position to preferences.
 */
package com.wellatro.hot.ui.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.HipuService;
import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuSlideBaseFragementActivity;
import com.wellatro.hot.ui.guide.UserGuideActivity;
import com.wellatro.hot.ui.search.XCategoryChannelListActivity;

import java.util.Date;
import java.util.UUID;

import unnamed.ClearImageCacheTask;
import unnamed.ConfigKey;
import unnamed.ConfigManager;
import unnamed.ExploreTipClickListener;
import unnamed.ExitHelper;
import unnamed.LogUtil;
import unnamed.MenuClosedListener;
import unnamed.MenuOpenListener;
import unnamed.MenuOpenedListener;
import unnamed.MenuFragment;
import unnamed.NewsFragment;
import unnamed.NewsLoader;
import unnamed.Prefs;
import unnamed.RequestCodes;
import unnamed.AppConfig;
import unnamed.AppSession;
import unnamed.Analytics;
import unnamed.SidebarTipListener;
import unnamed.SidebarLoadingReceiver;
import unnamed.TipFocusListener;
import unnamed.TipTimeoutRunnable;
import unnamed.TipCallback;

public class SidebarHomeActivity extends HipuSlideBaseFragementActivity implements View.OnClickListener {
	private String channelName = null;
	private String channelId = null;

	/**
	 * Set by switchChannel: 1 for "-999", 4 for "-998", and 0 for any other channel id.
	 */
	private int sourceType = 1;
	private int lastIndex = 0; // last read position
	/**
	 * Milliseconds of the last first Back press. 0 means none has happened yet.
	 */
	long lastBackPressTime = 0;

	/**
	 * Set when onResume hands over to the user guide. onDestroy then skips image-cache clearing.
	 */
	boolean showingUserGuide = false;

	NewsLoader newsLoader = null;

	public MenuFragment menuFragment = null;

	private NewsFragment newsFragment;

	View headBar = null;
	ImageButton toggleButton = null;
	ImageView refreshButton = null;
	TextView searchButton = null;
	TextView titleView = null;
	View centerSection = null; // for click action

	SlidingMenu slidingMenu = null;
	boolean tipDismissed = false;
	/**
	 * Replaced in onCreate by the stored "tip_explore_channels" flag. While true,
	 * maybeShowExploreTip does nothing.
	 */
	boolean tipShown = true;
	TipCallback tipListener = new SidebarTipListener(this);
	/**
	 * The overlay view added through the window manager, or null. removeTipView detaches and
	 * clears it.
	 */
	public View tipView = null;

	public WindowManager mWindowManager = null;

	BroadcastReceiver loadingReceiver = null;

	/**
	 * Must run after setContentView, since it looks up views in the head bar. The refresh button
	 * gets no click listener and is used only for the spinning animation.
	 */
	private void initHeadBar(){
		headBar = findViewById(R.id.headBar);
		toggleButton = (ImageButton)headBar.findViewById(R.id.btnToggle);
		refreshButton = (ImageView)headBar.findViewById(R.id.btnRefresh);
		searchButton = (TextView)headBar.findViewById(R.id.btnSearch);
		titleView = (TextView)headBar.findViewById(R.id.txtTitle);
		centerSection = headBar.findViewById(R.id.centerSection);

		centerSection.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);


		// With no channel name, the title falls back to the main-page channel label.
		if(TextUtils.isEmpty(channelName)){
			setTitle(getString(R.string.main_page_channel));
		} else {
			setTitle(channelName);
		}
	}

	private void onChannelSwitched(){
	}

	/**
	 * Shows the tip only when it has not been shown yet and neither menu side is open. The flag
	 * and preference are set before the overlay is added, so the tip is offered at most once even
	 * if adding fails.
	 */
	private void maybeShowExploreTip() {
		if ( !tipShown
				&& !slidingMenu.isSecondaryMenuShowing()
				&& !slidingMenu.isMenuShowing() ) {
			tipShown = true;
			Prefs.putBoolean("tip_explore_channels", true);

			showOverlayTip(R.layout.tip_explore_channels, new ExploreTipClickListener(this));
		}
	}

	/**
	 * Adds the tip as a separate non-focusable window at the top-left. Offsets use scaled density:
	 * x is 65 on tablets and 40 otherwise, and y is 10. For example, a phone at scaledDensity 2.0
	 * places it at (80, 20).
	 */
	private void showOverlayTip(int layoutId, View.OnClickListener onClickListener) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		DisplayMetrics dm = uiHelper.getDisplayMetrics();

		if(HipuApplication.getInstance().isTablet()){
			params.x = (int) (65 * dm.scaledDensity);
		} else {
			params.x = (int) (40 * dm.scaledDensity);
		}
		params.y = (int) (10 * dm.scaledDensity);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = 0;

		tipView = LayoutInflater.from(this).inflate(layoutId, null);
		// A TipTimeoutRunnable is posted for 5000 ms on the tip view itself.
		tipView.postDelayed(new TipTimeoutRunnable(this), 5000);
		tipView.setOnFocusChangeListener(new TipFocusListener(this));

		// The cast requires the tip layout's root to be a LinearLayout.
		LinearLayout tmpView = (LinearLayout) tipView;
		if ( onClickListener != null ) {
			tmpView.setOnClickListener(onClickListener);
		}

		if ( mWindowManager == null ) {
			mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		}

		// If the window token is not valid, the add fails and is ignored, leaving tipView set but
		// not attached.
		try {
			mWindowManager.addView(tipView, params);
		} catch (WindowManager.BadTokenException e) {
		}
	}

	private void removeTipView() {
		if ( tipView != null ) {
			// Any error from removeView, such as the view never having been attached, is ignored.
			// tipView is cleared either way.
			try {
				mWindowManager.removeView(tipView);
			} catch ( Exception e ) {
			}
			tipView = null;
		}
	}

	private void setTitle(String title){
		titleView.setText(title);
	}

	private void startRefreshAnimation() {
		if(refreshButton != null){
			Animation refreshingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
			refreshButton.startAnimation(refreshingAnimation);
		}
	}

	public void stopRefreshAnimation() {
		if(refreshButton != null){
			refreshButton.clearAnimation();
		}
	}

	private void registerLoadingReceiver() {
		loadingReceiver = new SidebarLoadingReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wellatro.hot.newslist_loading");
		registerReceiver(loadingReceiver, filter);
	}

	/**
	 * Nulling the field makes a second call do nothing.
	 */
	private void unregisterLoadingReceiver() {
		if ( loadingReceiver != null ) {
			unregisterReceiver(loadingReceiver);
			loadingReceiver = null;
		}
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * Picking the current channel only closes the menu. Otherwise the spinner starts, the channel
	 * state is set by id, and the fragment reloads with the new arguments.
	 */
	public void switchChannel(String newChannelId, String newChannelName) {
		Bundle args = new Bundle();
		if ( this.channelId != null && this.channelId.equals(newChannelId) ) {
            LogUtil.log("SidebarHomeActivity", "ChannelId not changed");
			this.getSlidingMenu().showContent();
			return;
		}
		startRefreshAnimation();


		// "-999" and "-998" use built-in names and pass no channelid. Any other id takes its name
		// from the caller and also passes channelid.
		if(newChannelId.equals("-999")){
			sourceType = 1;
			channelName = getString(R.string.main_page_channel);
			channelId = "-999";
			args.putInt("source_type", sourceType);
			args.putString("channelname", channelName);
			Analytics.trackPage(this, "viewPopularNewsList");
		} else if(newChannelId.equals("-998")) {
			sourceType = 4;
			channelName = getString(R.string.hot_news_channel);
			channelId = "-998";
			args.putInt("source_type", sourceType);
			args.putString("channelname", channelName);
			Analytics.trackPage(this, "viewHostNewsList");
		} else {
			sourceType = 0;
			channelName = newChannelName;
			channelId = newChannelId;
			args.putInt("source_type", sourceType);
			args.putString("channelid", channelId);
			args.putString("channelname", channelName);
			Analytics.trackPage(this, "viewUserChnNewsList");
		}

		newsFragment.reload(args);
		setTitle(channelName);
		onChannelSwitched();
		getSlidingMenu().showContent();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RequestCodes.LOGIN_HELPER == requestCode && menuFragment !=null) {
			menuFragment.onActivityResult(requestCode,resultCode,data);
		} else {

		    super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onBackPressed() {
		Date date = new Date();

		if ( lastBackPressTime != 0 && date.getTime() - lastBackPressTime <= 10000 ) {
			ExitHelper.recordExit(this, HipuApplication.getInstance().getExitId());

			saveLastPosition();
			super.onBackPressed();
		} else {
			lastBackPressTime = date.getTime();
			Toast.makeText(this, R.string.exit_confirm, Toast.LENGTH_SHORT).show();

			if (sourceType == 0) {
				newsFragment.loadChannel(channelId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.centerSection:
				newsFragment.scrollToTop();
				break;
			case R.id.btnToggle:
				toggle();
				break;
			case R.id.btnSearch:
				// Opens the channel list and passes the current channel id as "channel_id".
				Intent i = new Intent(this,XCategoryChannelListActivity.class);
				i.putExtra("channel_id",getChannelId());
				startActivity(i);
				break;
			default:
				break;

		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before content is added, so this comes before
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

		Analytics.trackPage(this, "viewPopularNewsList");
		sourceType = 1; // POPULAR NEWS
		lastIndex = 0;

		channelName = getString(R.string.main_page_channel);
		channelId = "-999"; // default to 'local popular'

		Bundle localArgs = new Bundle();
		localArgs.putString("channelid", channelId);
		localArgs.putInt("source_type", sourceType);

		localArgs.putString("channelname", channelName);
		localArgs.putInt("lastIndex", lastIndex);

		if ( newsFragment == null) {
			newsFragment = new NewsFragment();
		}

		// set the Above View
		if (uiHelper.nightMode) {
			setContentView(R.layout.sidebar_content_night);
		} else {
			setContentView(R.layout.sidebar_content);
		}

		// commitAllowingStateLoss lets the transaction run even if instance state has already been
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newsFragment).commitAllowingStateLoss();

		// set the Behind View
		setBehindContentView(R.layout.sidebar_menu);

		if ( menuFragment == null) {
			menuFragment = new MenuFragment();
		}

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commitAllowingStateLoss();

		// customize the SlidingMenu
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);

		Bundle args = new Bundle();
		args.putInt("source_type", 1);

		// The news fragment is given only source_type 1 as its arguments.
		newsFragment.setArguments(args);

		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

        // Tablets override the behind offset set just above.
        if(HipuApplication.getInstance().isTablet())
        {
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset_pad);
        }
		slidingMenu.setFadeDegree(0.35f);
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		if( getSupportActionBar()!= null )
		{
			// Above API 13 the home icon and title are hidden. On older systems the whole action
			// bar is hidden.
			if (Build.VERSION.SDK_INT > 13)
			{
				getSupportActionBar().setDisplayShowHomeEnabled(false);
				getSupportActionBar().setDisplayShowTitleEnabled(false);
			}
			else
			{
				getSupportActionBar().hide();
			}
			getSupportActionBar().getHeight();
		}

		initHeadBar();

		slidingMenu.setOnClosedListener(new MenuClosedListener(this));
		slidingMenu.setOnOpenedListener(new MenuOpenedListener(this));
		slidingMenu.setOnOpenListener(new MenuOpenListener(this));


		// Reads the stored tip flag, defaulting to false, so the explore tip can appear on a later
		// resume.
		tipShown = Prefs.getBoolean("tip_explore_channels", false);

		if ( !AppConfig.skipInit ) {
			HipuApplication.getInstance().init();
		}

		registerLoadingReceiver();
		Analytics.trackPage(this, "PageHomeActivity");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if ( !showingUserGuide ) {
			if ( ConfigManager.getBoolean(ConfigKey.CLEAR_IMAGE_CACHE, false) ) {
				Intent serviceIntent = new Intent(this, HipuService.class);
				serviceIntent.putExtra("service_type", 20);
				startService(serviceIntent);
			}
			ClearImageCacheTask task = new ClearImageCacheTask(this);
			task.execute(new Void[0]);
		}

		Intent serviceIntent = new Intent(this, HipuService.class);
		serviceIntent.putExtra("service_type", 30);
		startService(serviceIntent);

		removeTipView();
		unregisterLoadingReceiver();
		HipuApplication.getInstance().saveState();
	}

	@Override
	public void onResume() {
		super.onResume();

        if (uiHelper.restartRequested)
        {
            uiHelper.restartRequested = false;
            Intent intent = new Intent(this, SidebarHomeActivity.class);
            String uuid = UUID.randomUUID().toString();
            HipuApplication.getInstance().setUuid(uuid);
            intent.putExtra("uuid", uuid);
            startActivity(intent);
            finish();
        }
        else if (uiHelper.shouldShowUserGuide())
        {
        	showingUserGuide = true;
			uiHelper.setGuideFlag(false);
            Intent intent = new Intent(this, UserGuideActivity.class);
            String uuid = UUID.randomUUID().toString();
            HipuApplication.getInstance().setUuid(uuid);
            intent.putExtra("uuid", uuid);
            startActivity(intent);

            finish();
    	} else {
			// A pending update lets the explore tip appear if it has not been shown.
			if (AppSession.getInstance().needUpdate) {
				maybeShowExploreTip();
			}

    		// A refresh clears history and switches to the popular channel. If the channel is
    		// already "-999", switchChannel only closes the menu and nothing reloads.
    		if (uiHelper.needRefresh)
    		{
    			uiHelper.needRefresh = false;
    			sourceType = 1;
    			channelName = getString(R.string.main_page_channel);

				if(AppSession.getInstance().historyList != null){
					AppSession.getInstance().historyList.clear();
				}
    			switchChannel("-999", null);
                if ( menuFragment != null ) {
                    menuFragment.selectChannel("-999");
                }
				AppSession.getInstance().needUpdate = true;
				// launchCount is incremented on each refresh, and state is saved on every 15th
				// count, such as 15 and 30.
				HipuApplication.getInstance().launchCount++;
				if(HipuApplication.getInstance().launchCount % 15 == 0){
					HipuApplication.getInstance().saveState();
				}
    		}

			Analytics.trackPage(this, "enterHomePage");
		}
	}

	private void saveLastPosition() {
		// commit() writes synchronously before the activity finishes.
		SharedPreferences.Editor editor = this.getSharedPreferences("lastPos", Context.MODE_PRIVATE).edit();
		// Uses the same keys as onSaveInstanceState, stored in the private "lastPos" preferences
		// file.
		editor.putString("channelname", channelName);
		editor.putString("channelid", channelId);
		editor.putInt("source_type", sourceType);

		if ( newsFragment != null ) {
			editor.putInt("newsIndex", newsFragment.getCurrentIndex());
		}
		editor.commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("channelname", channelName);
		outState.putString("channelid", channelId);
		outState.putInt("source_type", sourceType);
		if ( newsFragment != null ) {
			outState.putInt("newsIndex", newsFragment.getCurrentIndex());
		}
	}
}
