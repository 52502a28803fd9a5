/*
 * Shows a pull-to-refresh news feed whose entries come from a data source picked by a source type
 * and a parameter bundle. setParams drops any earlier source, records the query fields, builds a
 * new source through the factory and registers this view to receive its results; onRefreshResult
 * then updates the footer, the status listener and the adapter. buildItems flattens the source's
 * entries, some of which are cards holding several items, into NewsListItem rows whose type codes
 * drive bindItemView and the click handling. Static accessors and forwarding methods expose
 * private fields and helpers to the separate listener, runnable and adapter classes, each of which
 * is built with a reference to this view. Window attach and detach are passed on to the data
 * source, and popups are dismissed on detach.
 */
package com.wellatro.hot.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.LoadingLayoutProxy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.R;
import com.wellatro.hot.ui.content.HipuWebViewActivity;
import com.wellatro.hot.ui.content.NewsActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.NewsListRefreshListener;
import unnamed.FeedbackPopupDismissListener;
import unnamed.FeedbackTipHideRunnable;
import unnamed.NewsListScrollListener;
import unnamed.NewsItemLongClickListener;
import unnamed.NewsItemClickListener;
import unnamed.FeedbackToggleClickListener;
import unnamed.FeedbackClickListener;
import unnamed.SlideOutAnimationListener;
import unnamed.NewsListLoadListener;
import unnamed.ScrollToPositionRunnable;
import unnamed.NewsListAdapter;
import unnamed.NewsListStatusListener;
import unnamed.NewsItemViewHolder;
import unnamed.LogUtil;
import unnamed.AppSettings;
import unnamed.Prefs;
import unnamed.TimeUtil;
import unnamed.DrawableIds;
import unnamed.LikeEvent;
import unnamed.GlobalData;
import unnamed.NewsListItem;
import unnamed.News;
import unnamed.DislikeRecord;
import unnamed.ChannelInfo;
import unnamed.RelatedUser;
import unnamed.AdCard;
import unnamed.LinkListCard;
import unnamed.Card;
import unnamed.ChannelCard;
import unnamed.TopicItem;
import unnamed.TopicCard;
import unnamed.NewsGroupCard;
import unnamed.ImageLoader;
import unnamed.Analytics;
import unnamed.SourceTypes;
import unnamed.LoadListenerOwner;
import unnamed.ListLoadListener;
import unnamed.FavoriteNewsDataSource;
import unnamed.NewsDataSource;
import unnamed.NewsDataSourceListener;
import unnamed.DataSourceFactory;
import unnamed.FavoriteCardDataSource;

/**
 * onRefreshResult is the callback the data source reaches through NewsDataSourceListener once
 * register(this, null) has been called in setParams.
 */
public class NewsListView extends PullToRefreshListView implements NewsDataSourceListener
{
	private static final String TAG = NewsListView.class.getSimpleName();
	
	private NewsDataSource dataSource;
	private NewsListAdapter adapter;
	/**
	 * Flattened rows read by row index in onPositionChanged and showFeedbackTip; this class only
	 * assigns it through setItems, so callers must keep it in step with the adapter.
	 */
	private ArrayList items;
	/**
	 * Set by the first setParams so initViews runs once; updateNoNewsTip shows its "no new news"
	 * tip only while this is false, and setInitialized can change it from outside.
	 */
	private boolean initialized;
	/**
	 * Becomes true in onDetachedFromWindow and is not reset anywhere in this class.
	 */
	public boolean detached;
	private String channelId;
	private Bundle	params;
	private String  keywords;
	private String	wordId;
	String  channelName;
	private String	sourceName;
	/**
	 * Stays -1 until setParams. Several codes change behaviour: 9 hides the feedback toggle and
	 * keeps the library's pull labels, 4 picks the hot-news tip strings, 1 adds channel ids to the
	 * click report, and 0 runs afterRefresh after a type 0 result.
	 */
	private int 	sourceType = -1;
	boolean autoLoad;
	boolean showRoleTip;
	private boolean adapterReady = false;
	
	/**
	 * Last raw position handed to onPositionChanged, before the header offset and clamping used
	 * for scrollPosition.
	 */
	private int selectedIndex = -1;
	
	public boolean nightMode;
	private boolean favoriteMode;
	private boolean searchMode;
	public String label;
	
	public View footerView;
	View placeholderView;
	public TextView footerText;
	/**
	 * Row feedback view currently open; hideFeedbackTip hides it, restores its trigger icon and
	 * clears this field.
	 */
	public View feedbackTipView;
	/**
	 * Both popups are dismissed and nulled by dismissPopups, so a later dismissPopups call skips
	 * them.
	 */
	public PopupWindow tipPopup;
	public PopupWindow menuPopup;
	View spareView;
	/**
	 * Defaults used until initViews replaces them with the real display metrics; bindItemView and
	 * buildRelatedText size text and widths from them.
	 */
	float density;
	int screenWidth;
	public String sortMode;
	WindowManager windowManager = null;
	/**
	 * Weak references so registering an owner here does not keep it alive; releaseListeners skips
	 * entries whose owner has been collected.
	 */
	private LinkedList weakListeners;
	/**
	 * May be null; every use in this class checks for null first.
	 */
	private NewsListStatusListener statusListener;
	
	/**
	 * All four constructors set the same defaults; a new field needs the same default in each of
	 * them.
	 */
	public NewsListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		items = new ArrayList();
		initialized = false;
		nightMode = false;
		detached = false;
		footerView = null;
		placeholderView = null;
		footerText = null;
		statusListener = null;
		feedbackTipView = null;
		autoLoad = true;
		weakListeners = new LinkedList();
		tipPopup = null;
		menuPopup = null;
		label = null;
		spareView = null;
		density = 1.0f;
		screenWidth = 480;
		sortMode = "ignore";
	}
	
	public NewsListView(Context context)
	{
		super(context);
		
		items = new ArrayList();
		initialized = false;
		nightMode = false;
		detached = false;
		footerView = null;
		placeholderView = null;
		footerText = null;
		statusListener = null;
		feedbackTipView = null;
		autoLoad = true;
		weakListeners = new LinkedList();
		tipPopup = null;
		menuPopup = null;
		label = null;
		spareView = null;
		density = 1.0f;
		screenWidth = 480;
		sortMode = "ignore";
	}
	
	public NewsListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);	
		
		items = new ArrayList();
		initialized = false;
		nightMode = false;
		detached = false;
		footerView = null;
		placeholderView = null;
		footerText = null;
		statusListener = null;
		feedbackTipView = null;
		autoLoad = true;
		weakListeners = new LinkedList();
		tipPopup = null;
		menuPopup = null;
		label = null;
		spareView = null;
		density = 1.0f;
		screenWidth = 480;
		sortMode = "ignore";
	}
	
	public NewsListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style)
	{
		super(context, mode, style);
		
		items = new ArrayList();
		initialized = false;
		nightMode = false;
		detached = false;
		footerView = null;
		placeholderView = null;
		footerText = null;
		statusListener = null;
		feedbackTipView = null;
		autoLoad = true;
		weakListeners = new LinkedList();
		tipPopup = null;
		menuPopup = null;
		label = null;
		spareView = null;
		density = 1.0f;
		screenWidth = 480;
		sortMode = "ignore";
	}
	
	/**
	 * Favorite mode makes refreshAdapter reload favorites, and together with search mode it turns
	 * off pull-to-refresh in isReadyForPullStart.
	 */
	public void setIsFavorite(boolean isFavorite)
	{
		favoriteMode = isFavorite;
	}
	
	public void setSearchMode(boolean isSearch)
	{
		searchMode = isSearch;
	}
	
	/**
	 * The static getters and setters take the view as a parameter so helper classes holding a
	 * NewsListView can read and replace its private state.
	 */
	public static ArrayList getItems(NewsListView listView)
	{
		return listView.items;
	}

	public static NewsDataSource getDataSource(NewsListView listView)
	{
		return listView.dataSource;
	}
	
	public static int getSourceType(NewsListView listView)
	{
		return listView.sourceType;
	}
	
	public static String getLogTag()
	{
		return TAG;
	}
	
	public static String getChannelId(NewsListView listView)
	{
		return listView.channelId;
	}
	public static NewsListStatusListener getStatusListener(NewsListView listView)
	{
		return listView.statusListener;
	}
	
	public static NewsListAdapter getAdapter(NewsListView listView)
	{
		return listView.adapter;
	}
	
	/**
	 * Value computed by onPositionChanged; it is -1 before the first call.
	 */
	public static int getScrollPosition(NewsListView listView)
	{
		return listView.scrollPosition;
	}
	
	public static int getDrawableIdStatic(NewsListView listView, String name)
	{
		return listView.getDrawableId(name);
	}
	
	/**
	 * Each source entry keeps its index in the source list (stored as the row's source index), and
	 * position counts only the rows actually emitted. Example: [plain, group card with two news
	 * and a more key, plain] gives rows type 0 (index 0, pos 0), type 2 (index 1, sub 0, pos 1),
	 * type 2 (index 1, sub 1, pos 2), type 3 (index 1, pos 3), type 0 (index 2, pos 4). A null
	 * list gives an empty result, and entries with an unhandled card type add no rows but still
	 * use up an index.
	 */
	public static ArrayList buildItems(LinkedList newsList)
	{
		ArrayList result = new ArrayList();
		
		if (newsList != null)
		{
			int index = 0;
			int position = 0;
			boolean topicShown = false;
			
			for (News news : (LinkedList<News>)newsList)
			{
				// Plain news becomes one row of type 0.
				if (news.cardType == 0)
				{
					NewsListItem item = new NewsListItem(0, null, news, index);
					item.position = position;
					position++;
					result.add(item);
				}
				else if (news.cardType == 2)
				{
					Card card = news.card;
					
					if (card instanceof NewsGroupCard)
					{
						NewsGroupCard groupCard = (NewsGroupCard)news.card;
						LinkedList groupNews = groupCard.getNewsList();
						
						// A group card with a null news list adds no rows, including no "more"
						// row.
						if (groupNews != null)
						{
							int subIndex = 0;
							
							for (News subNews : (LinkedList<News>)groupNews)
							{
								NewsListItem item = new NewsListItem(2, card.title, subNews, card, index, subIndex);
								item.position = position;
								result.add(item);
								subIndex++;
								position++;
							}
							
							// The type 3 "more" row follows only a non-empty group whose more key
							// is non-empty; it carries a ChannelInfo built from the card's more
							// fields.
							if (groupNews.size() > 0 && !TextUtils.isEmpty(groupCard.moreKey))
							{
								ChannelInfo more = new ChannelInfo();
								more.key = groupCard.moreKey;
								more.id = groupCard.moreId;
								more.name = groupCard.moreName;
								NewsListItem item = new NewsListItem(3, more.name, more, index);
								item.position = position;
								position++;
								result.add(item);
							}
						}
					}
				}
				else if (news.cardType == 1)
				{
					Card card = news.card;
					
					if (card instanceof ChannelCard)
					{
						ChannelCard channelCard = (ChannelCard)news.card;
						LinkedList channels = channelCard.getChannels();
						
						if (channels != null)
						{
							int subIndex = 0;
							
							for (ChannelInfo channel : (LinkedList<ChannelInfo>)channels)
							{
								// Position is assigned before the filter below, so a skipped
								// channel leaves the counter unchanged and the next kept channel
								// gets the same number; subIndex still advances so it keeps
								// matching the channel's index inside the card.
								NewsListItem item = new NewsListItem(1, card.title, channel, card, index, subIndex);
								item.position = position;
								
								// channels the user already has are not listed
								if (!GlobalData.getInstance().getChannelStore().hasChannel(channel.id))
								{
									position++;
									result.add(item);
								}
								
								subIndex++;
							}
							
							// The type 4 "more" row depends on the card's full channel list, so it
							// is added even when every channel was filtered out as already owned.
							if (channels.size() > 0 && channelCard.showMore)
							{
								NewsListItem item = new NewsListItem(4, channelCard.moreTitle, null, index);
								item.position = position;
								position++;
								result.add(item);
							}
						}
					}
				}
				else if (news.cardType == 7)
				{
					// With images disabled, ad cards produce no row at all, yet the bottom of the
					// loop still advances the index.
					if (AppSettings.isImageEnabled())
					{
						Card card = news.card;
						
						if (card instanceof AdCard)
						{
							NewsListItem item;
							
							// Template 5 ads become type 8 rows and every other template type 7.
							if (((AdCard)card).template == 5)
								item = new NewsListItem(8, "AD", card, index);
							else
								item = new NewsListItem(7, "AD", card, index);
							
							item.position = position;
							position++;
							result.add(item);
						}
					}
				}
				else if (news.cardType == 5)
				{
					Card card = news.card;
					
					if (card instanceof TopicCard)
					{
						// only the first topic card is shown
						if (topicShown)
						{
							// continue skips the index increment at the end of the loop, so it is
							// done here; without it every later row would carry a source index one
							// too low.
							index++;
							continue;
						}
						
						TopicCard topicCard = (TopicCard)news.card;
						LinkedList topics = topicCard.getItems();
						
						if (topics != null)
						{
							for (TopicItem topic : (LinkedList<TopicItem>)topics)
							{
								// Topic rows all use sub index 0, unlike group and channel rows.
								NewsListItem item = new NewsListItem(5, card.title, topic, card, index, 0);
								item.position = position;
								result.add(item);
								position++;
							}
							
							if (topics.size() > 0 && !TextUtils.isEmpty(topicCard.moreKey))
							{
								ChannelInfo more = new ChannelInfo();
								more.key = topicCard.moreKey;
								more.id = topicCard.moreId;
								more.name = topicCard.moreName;
								NewsListItem item = new NewsListItem(3, more.name, more, index);
								item.position = position;
								position++;
								result.add(item);
							}
						}
						
						// Set even when the topic list is null, so that card still blocks later
						// topic cards.
						topicShown = true;
					}
				}
				else if (news.cardType == 6 && news.card instanceof LinkListCard)
				{
					LinkedList links = ((LinkListCard)news.card).getItems();
					
					if (links != null)
					{
						// The whole link list becomes a single type 6 row.
						NewsListItem item = new NewsListItem(6, "", links, index);
						item.position = position;
						position++;
						result.add(item);
					}
				}
				
				// Runs once per source entry whatever its type, which keeps index equal to the
				// entry's place in newsList.
				index++;
			}
		}
		
		return result;
	}
	
	/**
	 * In favorite mode the favorites are reloaded from whichever of the two favorite source kinds
	 * is installed before the adapter is told to redraw.
	 */
	public void refreshAdapter()
	{
		if(favoriteMode == true)
		{
			if (dataSource instanceof FavoriteNewsDataSource)
				((FavoriteNewsDataSource) dataSource).reloadFavorites();
			else if (dataSource instanceof FavoriteCardDataSource)
				((FavoriteCardDataSource) dataSource).reloadFavorites();
		}

		if(adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * The bundle must be non-null because it is read before anything else; the first call also
	 * builds the views and adapter.
	 */
	public void setParams(int sourceType, Bundle p)
	{
		showRoleTip = p.getBoolean("showRoleTip", false);

		if(initialized == false)
		{
			initialized = true;
			initViews();
		}
		
		// Only the top loading layout is relabelled (start true, end false); source type 9 keeps
		// the library's default labels.
		if (sourceType != 9) {
			LoadingLayoutProxy layoutProxy = (LoadingLayoutProxy)getLoadingLayoutProxy(true, false);
			layoutProxy.setReleaseLabel("释放后推荐新内容");
			layoutProxy.setRefreshingLabel("正在努力计算中...");
			layoutProxy.setPullLabel("下拉推荐新内容");
		}
		
		if(footerText != null)
			footerText.setText(R.string.list_loading);
		
		// The previous source is detached and its callback cleared before it is dropped, then the
		// adapter is notified while dataSource is null.
		if(dataSource != null)
		{
			dataSource.detach();
			dataSource.setCallback(null);
		}
		dataSource = null;

		if(adapter != null)
			adapter.notifyDataSetChanged();
		
		this.sourceType = sourceType;
		this.params = p;
		this.channelId = p.getString("channelid");
		this.keywords = p.getString("keywords");
		this.wordId = p.getString("wordId");
		this.sourceName = p.getString("sourcename");
		this.channelName = p.getString("channelname");
		
		// The title falls back from "channelname" to "sourcename" to "keywords"; with only
		// keywords "abc" in the bundle, channelName becomes "abc".
		if (channelName == null && sourceName != null)
			channelName = sourceName;
		
		if (channelName == null && keywords != null)
			channelName = keywords;

		// The factory may return null; the view then stays without a source, refresh does nothing
		// and getNewsList returns null.
		dataSource = DataSourceFactory.create(sourceType, p);

		if (dataSource == null)
			LogUtil.log(TAG, "get correct data source failed. Close News ListView.");
		else
		{
			// The status listener is told whether the new source is already loading at the moment
			// it is registered.
			setRefreshing();
			dataSource.register(this, null);

			if (dataSource.isLoading())
			{
				if (statusListener != null)
					statusListener.setLoading(true);
			}
			else
			{
				if (statusListener != null)
					statusListener.setLoading(false);
			}
		}
	}
	
	/**
	 * Night mode and display metrics are read here once, so later changes to them are not picked
	 * up by an existing view.
	 */
	private void initViews()
	{
		nightMode = HipuApplication.getInstance().nightMode;
		adapterReady = false;

		ListView listView = getRefreshableView();

		DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
		density = dm.density;
		screenWidth = dm.widthPixels;

		adapter = new NewsListAdapter(this, getContext());
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		// The footer is inflated only once per view and added before setAdapter, the order
		// ListView requires on older platform versions.
		if(footerView == null)
		{
			footerView = inflater.inflate(R.layout.news_item_footer_layout, listView, false);
			footerText = (TextView)footerView.findViewById(R.id.footer);
			
			if(nightMode == true)
				footerText.setTextColor(Color.rgb(0xac, 0xac, 0xac));
			
			listView.addFooterView(footerView);
		}

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(onItemClickListener);

		// A fully transparent selector removes the default pressed highlight on rows.
		listView.setSelector(new ColorDrawable(0));

		initRefreshing();
	}
	
	/**
	 * Colours the pull header text for night or day mode and installs refresh and scroll listeners
	 * that each hold this view.
	 */
	private void initRefreshing()
	{
		if (nightMode == true)
		{
			((TextView)findViewById(R.id.pull_to_refresh_text)).setTextColor(Color.rgb(0xAC, 0xAC, 0xAC));
		}
		else
		{
			((TextView)findViewById(R.id.pull_to_refresh_text)).setTextColor(Color.rgb(0x77, 0x77, 0x77));
		}
		
		setOnRefreshListener(new NewsListRefreshListener(this));
		setOnScrollListener(new NewsListScrollListener(this));
	}
	
	
	public void dismissPopups()
	{
		if (tipPopup != null)
		{
			tipPopup.dismiss();
			tipPopup = null;
		}
		
		if (menuPopup != null)
		{
			menuPopup.dismiss();
			menuPopup = null;
		}
	}
	

	/**
	 * Returns -1 when parsing fails; callers treat -1 as "no colour", and since opaque white also
	 * parses to -1, a white value takes the fallback path too.
	 */
	private int parseColorSafe(String color)
	{
		int realColor = -1;
		
		try
		{
			realColor = Color.parseColor(color);
		}
		catch (Exception e)
		{
			LogUtil.log(TAG, "Color cannot parse:" + color);
		}
		
		return realColor;
	}
	
	/**
	 * Resolves a drawable id by reflection on the static int fields of DrawableIds. A name ending
	 * in ".png" is lower-cased and stripped, so "Icon_Hot.png" looks up "icon_hot"; a name without
	 * that suffix is used unchanged. Missing fields or a null name log and return -1.
	 */
	private int getDrawableId(String name)
	{
		int id = -1;
		
		try
		{
			if (name.endsWith(".png"))
				name = name.toLowerCase().replace(".png", "");
			
			id = DrawableIds.class.getField(name).getInt(null);
		}
		catch (Exception e)
		{
			LogUtil.log(TAG, "Cannot get drawable name:" + name);
			id = -1;
		}
		
		return id;
	}
	
	/**
	 * Both setters return the value they stored so callers can use the call as an expression.
	 */
	static public ArrayList setItems(NewsListView listView, ArrayList mainItems)
	{
		listView.items = mainItems;
		
		return mainItems;
	}
	
	static public boolean setInitialized(NewsListView listView, boolean mainInitialized)
	{
		listView.initialized = mainInitialized;
		
		return listView.initialized;
	}

	
	/**
	 * The static forwarders let helper classes call private methods of a given view.
	 */
	public static void setAdapterPositionStatic(NewsListView listView, int pos)
	{
		listView.setAdapterPosition(pos);
	}
	
	public static void bindItemViewStatic(NewsListView listView, int position, View view, NewsListItem itemData, boolean isSubItem)
	{
		listView.bindItemView(position, view, itemData, isSubItem);
	}
	
	public static void startActivityWithAnimationStatic(NewsListView listView, Intent intent)
	{
		listView.startActivityWithAnimation(intent);
	}
	
	public static void slideOutViewStatic(NewsListView listView, View view, int position)
	{
		listView.slideOutView(view, position);
	}
	
	public static void setFeedbackIconStatic(NewsListView listView, ImageView icon, boolean up)
	{
		listView.setFeedbackIcon(icon, up);
	}
	
	public static void setUnlikeDrawableStatic(NewsListView listView, TextView textView)
	{
		listView.setUnlikeDrawable(textView);
	}
	
	public static void setSmallLikeDrawableStatic(NewsListView listView, TextView textView, boolean like)
	{
		listView.setSmallLikeDrawable(textView, like);
	}
	
	public static void setBigLikeDrawableStatic(NewsListView listView, TextView textView, boolean like)
	{
		listView.setBigLikeDrawable(textView, like);
	}
	
	public static void handleLikeStatic(NewsListView listView, LikeEvent event)
	{
		listView.toggleLike(event);
	}
	
	public static void openWebPageStatic(NewsListView listView, String url)
	{
		listView.openWebPage(url);
	}
	
	public static void openNewsStatic(NewsListView listView, NewsListItem news, int position, boolean refineView)
	{
		listView.openNews(news, position, refineView);
	}
	
	public static void hideFeedbackTipStatic(NewsListView listView)
	{
		listView.hideFeedbackTip();
	}
	
	private void setAdapterPosition(int pos)
	{
		adapter.setPosition(pos);
	}
	
	/**
	 * The holder is cached under the R.id.channel_news_normal_item key and the plain tag is
	 * overwritten with the row data at the end, so the two tags never collide. The row data must
	 * hold a News object, since it is cast without a check.
	 */
	private void bindItemView(int position, View view, NewsListItem itemData, boolean isSubItem)
	{
		NewsItemViewHolder tag = (NewsItemViewHolder)view.getTag(R.id.channel_news_normal_item);
		
		if (tag == null)
		{
			tag = new NewsItemViewHolder(this);
			
			tag.topDivider = view.findViewById(R.id.topDivider);
			tag.middleDivider = view.findViewById(R.id.middleDivider);
			tag.weiboLayout = view.findViewById(R.id.weibo);
			tag.weiboIcon = (ImageView)view.findViewById(R.id.weibo_icon);
			tag.listModule = view.findViewById(R.id.list_module);
			tag.weiboNames = (TextView)view.findViewById(R.id.txtWeiboNames);
			
			tag.newsImage = (ImageView)view.findViewById(R.id.news_image);
			tag.title = (TextView)view.findViewById(R.id.news_title);
			tag.source = (TextView)view.findViewById(R.id.news_source);
			tag.time = (TextView)view.findViewById(R.id.news_time);
			tag.largeImage = (ImageView)view.findViewById(R.id.large_news_image);
			tag.likeCount = (TextView)view.findViewById(R.id.txtLikeCount);
			tag.feedbackLayout = view.findViewById(R.id.feedback);
			tag.hotFlag = (ImageView)view.findViewById(R.id.hotFlag);
			tag.commentCount = (TextView)view.findViewById(R.id.txtCommentCount);
			
			tag.toggleButton = (ImageView)view.findViewById(R.id.btnToggle);
			
			tag.image1 = (ImageView)view.findViewById(R.id.news_img1);
			tag.image2 = (ImageView)view.findViewById(R.id.news_img2);
			tag.image3 = (ImageView)view.findViewById(R.id.news_img3);
			tag.imageLine = view.findViewById(R.id.imgLine);
			
			// Narrow screens of at most 480 px get smaller text; this runs only when the holder is
			// first built, and summary is never looked up here, so its null check always skips it.
			if (screenWidth < 481)
			{
				tag.title.setTextSize(16.5f);
				tag.source.setTextSize(11f);
				tag.time.setTextSize(11f);
				
				if (tag.summary != null)
					tag.summary.setTextSize(12.5f);
				
				tag.likeCount.setTextSize(11f);
				tag.commentCount.setTextSize(11f);
			}
			
			view.setTag(R.id.channel_news_normal_item, tag);
		}
		
		// Sub items hide the top divider only on the first sub row; top-level rows always show the
		// middle divider instead.
		if (isSubItem)
		{
			if (position == 0)
				tag.topDivider.setVisibility(View.GONE);
			else
				tag.topDivider.setVisibility(View.VISIBLE);
			
			tag.middleDivider.setVisibility(View.GONE);
		}
		else
		{
			tag.topDivider.setVisibility(View.GONE);
			tag.middleDivider.setVisibility(View.VISIBLE);
		}

		News newsItem = (News)itemData.data;
		// The dislike state is computed once and used both for the recommend flag and for the
		// title colour.
		boolean isDisliked = isDisliked(newsItem.docId);
		
		if (itemData.type == 2)
		{
			// In a group only the first member shows the group header with the card title.
			if (itemData.subIndex == 0)
			{
				tag.weiboLayout.setVisibility(View.VISIBLE);
				tag.weiboNames.setText(itemData.title);
				
				// Weibo Module
				int moduleColor = -1;
				// Title colour comes from the card, is replaced by grey in night mode, and falls
				// back to dark grey when absent or unparsable.
				Card group = itemData.card;
				
				if (group != null && group.titleColor != null)
					moduleColor = parseColorSafe(group.titleColor);
				
				if (nightMode == true)
					moduleColor = Color.rgb(0x99, 0x99, 0x99);
				
				if (moduleColor == -1)
					moduleColor = Color.rgb(0x44, 0x44, 0x44);
				
				tag.weiboNames.setTextColor(moduleColor);

				// A parsable module colour shows a coloured bar in place of the default icon;
				// otherwise the default icon is used.
				moduleColor = -1;
					
				if (group != null && group.moduleColor != null)
					moduleColor = parseColorSafe(group.moduleColor);
				
				if (moduleColor != -1)
				{
					tag.listModule.setBackgroundColor(moduleColor);
					tag.listModule.setVisibility(View.VISIBLE);
					tag.weiboIcon.setVisibility(View.GONE);
				}
				else
				{
					tag.weiboIcon.setImageResource(R.drawable.list_module_green);
					tag.listModule.setVisibility(View.GONE);
					tag.weiboIcon.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				tag.weiboLayout.setVisibility(View.GONE);
			}
			
			if (newsItem.tagType == 1)
			{
				tag.hotFlag.setImageResource(R.drawable.list_hot_tag);
				tag.hotFlag.setVisibility(View.VISIBLE);
			}
			else if (newsItem.tagType == 2)
			{
				tag.hotFlag.setImageResource(R.drawable.list_recommend_tag);
				tag.hotFlag.setVisibility(View.VISIBLE);
			}
			else
			{
				tag.hotFlag.setVisibility(View.GONE);
			}
		}
		else
		{
			// Rows without related users hide the header; rows with them show an icon and a name
			// line instead of the hot or recommend flag.
			if (TextUtils.isEmpty(newsItem.relatedUsers))
			{
				tag.weiboLayout.setVisibility(View.GONE);

				if (newsItem.tagType == 1)
				{
					tag.hotFlag.setImageResource(R.drawable.list_hot_tag);
					tag.hotFlag.setVisibility(View.VISIBLE);
				}
				else if (newsItem.tagType == 2)
				{
					// The recommend flag is hidden (keeping its space) only for a disliked
					// document whose stored reason is anything but "-999"; no record, a null
					// reason or "-999" leaves it visible.
					tag.hotFlag.setImageResource(R.drawable.list_recommend_tag);

					boolean reason = false;
					
					if (isDisliked)
					{
						String reasonId = getDislikeReason(newsItem.docId);
						
						if (reasonId != null)
						{
							if (reasonId.equals("-999"))
								reason = false;
							else
								reason = true;
						}
					}
					
					if(reason)
						tag.hotFlag.setVisibility(View.INVISIBLE);
					else
						tag.hotFlag.setVisibility(View.VISIBLE);
				}
				else
				{
					tag.hotFlag.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				tag.weiboLayout.setVisibility(View.VISIBLE);

				tag.weiboIcon.setImageResource(R.drawable.list_weibo);
				tag.weiboIcon.setVisibility(View.VISIBLE);
				tag.listModule.setVisibility(View.GONE);
				tag.hotFlag.setVisibility(View.INVISIBLE);
				
				// buildRelatedText can return null when the user list parses to no entries, and
				// then the name line is set to null.
				String relatedText = buildRelatedText(newsItem.relatedUsers);
				tag.weiboNames.setText(relatedText);
				tag.weiboNames.setTextColor(Color.rgb(0x99, 0x99, 0x99));
			}
		}
		
		tag.title.setText(newsItem.title);

		// Disliked documents get a dimmer title in both themes.
		if (isDisliked)
		{
			if (nightMode == true)
				tag.title.setTextColor(Color.rgb(0x7F, 0x7F, 0x7F));
			else
				tag.title.setTextColor(Color.rgb(0x82, 0x82, 0x82));
		}
		else
		{
			if (nightMode == true)
				tag.title.setTextColor(Color.rgb(0xa9, 0xb1, 0xbe));
			else
				tag.title.setTextColor(Color.rgb(0x44, 0x44, 0x44));
		}
		
		tag.source.setText(newsItem.source);
		tag.time.setText(TimeUtil.format(newsItem.date, view.getContext(), GlobalData.getInstance().serverTime));
		
		// Group members are capped at display type 1; this writes into the News object, so the
		// change persists after the row is recycled.
		if (itemData.type == 2)
		{
			if (newsItem.displayType > 1)
				newsItem.displayType = 1;
		}
		
		// Compact layout turns a large-image item into three images when at least three URLs
		// exist, otherwise into a single small image, again changing the News object itself.
		if(newsItem.displayType == 2 && HipuApplication.getInstance().useCompactLayout())
		{
			if (newsItem.imageUrls == null || newsItem.imageUrls.size() < 3)
				newsItem.displayType = 1;
			else
				newsItem.displayType = 3;
		}
		
		// Display type 1 is one small image, 2 is one large image, and any other non-zero value is
		// the three-image strip; loads for the image views each layout hides are cancelled.
		if (AppSettings.isImageEnabled() == true && newsItem.displayType != 0)
		{		
			if (newsItem.displayType == 1)
			{			
				tag.largeImage.setVisibility(View.GONE);
				tag.imageLine.setVisibility(View.GONE);
				ImageLoader.getInstance().cancel(tag.image1);
				ImageLoader.getInstance().cancel(tag.image2);
				ImageLoader.getInstance().cancel(tag.image3);
				ImageLoader.getInstance().cancel(tag.largeImage);
				
				if(newsItem.imageUrl != null)
				{					
					tag.newsImage.setVisibility(View.VISIBLE);
					
					// The last argument to load is 2 in compact layout and 3 otherwise; every URL
					// gets "&news_id=" plus the doc id appended, so stored URLs are expected to
					// carry a query string already.
					if(HipuApplication.getInstance().useCompactLayout())
						ImageLoader.getInstance().load(tag.newsImage, newsItem.imageUrl + "&news_id=" + newsItem.docId, 2);
					else
						ImageLoader.getInstance().load(tag.newsImage, newsItem.imageUrl + "&news_id=" + newsItem.docId, 3);
				}
				else
				{
					tag.newsImage.setVisibility(View.GONE);
					ImageLoader.getInstance().cancel(tag.newsImage);
				}
			}
			else if (newsItem.displayType == 2)
			{			
				tag.newsImage.setVisibility(View.GONE);
				tag.imageLine.setVisibility(View.GONE);
				ImageLoader.getInstance().cancel(tag.image1);
				ImageLoader.getInstance().cancel(tag.image2);
				ImageLoader.getInstance().cancel(tag.image3);
				ImageLoader.getInstance().cancel(tag.newsImage);
				tag.largeImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().load(tag.largeImage, newsItem.imageUrl + "&news_id=" + newsItem.docId, 1);
			}
			else
			{
				tag.largeImage.setVisibility(View.GONE);
				tag.newsImage.setVisibility(View.GONE);
				ImageLoader.getInstance().cancel(tag.newsImage);
				ImageLoader.getInstance().cancel(tag.largeImage);
				tag.imageLine.setVisibility(View.VISIBLE);
					
				// The strip needs imageUrl set and at least three URLs; with fewer it is hidden
				// and nothing is loaded.
				if(newsItem.imageUrl != null && newsItem.imageUrls != null && newsItem.imageUrls.size() >= 3)
				{
					if (HipuApplication.getInstance().useCompactLayout())
					{
						ImageLoader.getInstance().load(tag.image1, (String)newsItem.imageUrls.get(0) + "&news_id=" + newsItem.docId, 2);
						ImageLoader.getInstance().load(tag.image2, (String)newsItem.imageUrls.get(1) + "&news_id=" + newsItem.docId, 2);
						ImageLoader.getInstance().load(tag.image3, (String)newsItem.imageUrls.get(2) + "&news_id=" + newsItem.docId, 2);
					}
					else
					{
						ImageLoader.getInstance().load(tag.image1, (String)newsItem.imageUrls.get(0) + "&news_id=" + newsItem.docId, 3);
						ImageLoader.getInstance().load(tag.image2, (String)newsItem.imageUrls.get(1) + "&news_id=" + newsItem.docId, 3);
						ImageLoader.getInstance().load(tag.image3, (String)newsItem.imageUrls.get(2) + "&news_id=" + newsItem.docId, 3);
					}
				}
				else
					tag.imageLine.setVisibility(View.GONE);
			}
		}
		else
		{
			tag.newsImage.setVisibility(View.GONE);
			tag.largeImage.setVisibility(View.GONE);
			tag.imageLine.setVisibility(View.GONE);
		}
		
		// A like count of 0 is still shown when the user has liked the item, with the highlighted
		// icon.
		if (newsItem.likeCount < 1 && !newsItem.liked)
			tag.likeCount.setVisibility(View.GONE);
		else
		{
			tag.likeCount.setVisibility(View.VISIBLE);
			tag.likeCount.setText(String.valueOf(newsItem.likeCount));
			
			setSmallLikeDrawable(tag.likeCount, newsItem.liked);
		}
		
		// The comment count appears only when it is greater than 1.
		if (newsItem.commentCount > 1)
		{
			tag.commentCount.setText(String.valueOf(newsItem.commentCount));
			tag.commentCount.setVisibility(View.VISIBLE);
		}
		else
		{
			tag.commentCount.setVisibility(View.GONE);
		}
		
		// The toggle carries the holder and its row position as tags; the feedback layout starts
		// hidden on every bind and stores the position as its plain tag and the toggle under
		// R.id.btnToggle, the key hideFeedbackTip reads to restore the icon.
		if (sourceType != 9)
		{
			tag.toggleButton.setVisibility(View.VISIBLE);
			tag.toggleButton.setOnClickListener(onToggleClickListener);
			tag.toggleButton.setTag(R.id.channel_news_normal_item, tag);
			tag.toggleButton.setTag(R.id.btnToggle, Integer.valueOf(position));
			this.setFeedbackIcon(tag.toggleButton, true);


			tag.feedbackLayout.setVisibility(View.GONE);
			TextView txtLike = (TextView)tag.feedbackLayout.findViewById(R.id.txtLike);
			TextView txtUnlike = (TextView)tag.feedbackLayout.findViewById(R.id.txtUnlike);
			
			txtLike.setOnClickListener(onFeedbackClickListener);
			txtUnlike.setOnClickListener(onFeedbackClickListener);
				
			tag.feedbackLayout.setTag(Integer.valueOf(position));
			tag.feedbackLayout.setTag(R.id.btnToggle, tag.toggleButton);
			
			txtLike.setTag(tag);
			txtUnlike.setTag(tag);
		}
		else
		{
			// Source type 9 shows no feedback controls and pads the time 15 dp from the right
			// instead.
			tag.toggleButton.setVisibility(View.GONE);
			tag.feedbackLayout.setVisibility(View.GONE);
			tag.time.setPadding(0, 0, (int)(15 * density), 0);
		}
		
		// openNews reads this plain tag when it scans the visible rows for document ids.
		view.setTag(itemData);
	}
	
	private void setFeedbackIcon(ImageView icon, boolean up)
	{
		// true selects the plain trigger drawable and false the "_up" variant.
		if (up)
			icon.setImageResource(R.drawable.list_feedback_trigger);
		else
			icon.setImageResource(R.drawable.list_feedback_trigger_up);
	}
	
	private void setBigLikeDrawable(TextView txtLike, boolean liked)
	{
		if (liked)
			txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_biglike_h, 0, 0, 0);
		else
			txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_biglike, 0, 0, 0);
	}

	private void setUnlikeDrawable(TextView txtUnlike)
	{
		if (txtUnlike != null)
			txtUnlike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_bigunlike, 0, 0, 0);
	}
	
	private void setSmallLikeDrawable(TextView txtLike, boolean liked)
	{
		if (txtLike != null)
		{
			if (liked)
				txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_h, 0, 0, 0);
			else 
			{
				if (nightMode == true)
					txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small_nt, 0, 0, 0);
				else
					txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_like_small, 0, 0, 0);
			}
		}
	}
	
	/**
	 * overridePendingTransition is looked up by reflection on the context's class after starting
	 * the activity; when the context has no such method the exception is printed and the activity
	 * still opens without the slide.
	 */
	private void startActivityWithAnimation(Intent intent)
	{
		getContext().startActivity(intent);
		Context ctx = getContext();
		
		try
		{
			Method act = ctx.getClass().getMethod("overridePendingTransition", Integer.TYPE, Integer.TYPE);
		
			if(act != null)
				act.invoke(ctx, R.anim.slide_in_right, R.anim.stay);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Slides the row left by its own width over 300 ms; the listener gets the height measured
	 * before the animation and the row index. A null view does nothing.
	 */
	private void slideOutView(View view, int index)
	{
		if(view != null)
		{
			int height = view.getHeight();
			int width = view.getWidth();
			
			TranslateAnimation anim = new TranslateAnimation(0, -width, 0, 0);
			anim.setDuration(300);
			anim.setAnimationListener(new SlideOutAnimationListener(this, view, height, index));
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			view.startAnimation(anim);
		}
	}

	/**
	 * Flips the like state of the first top-level news with a matching doc id and moves both its
	 * count and the global count by one; members inside group cards are not searched. The adapter
	 * is notified even when nothing matched, and the data source must be set.
	 */
	private void toggleLike(LikeEvent event)
	{
		int i = 0;
		String docId = event.getDocId();
		LinkedList dataList = dataSource.getNewsList();
		News item = null;
		
		if (dataList != null)
		{
			while(i < dataList.size())
			{
				item = (News)dataList.get(i);
				
				if (TextUtils.equals(item.docId, docId))
				{
					if (item.liked)
					{
						item.liked = false;
						item.likeCount--;
						GlobalData.getInstance().likeCount--;
					}
					else
					{
						item.liked = true;
						item.likeCount++;
						GlobalData.getInstance().likeCount++;
					}
					
					break;
				}
				
				i++;
			}
			
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A fresh UUID is registered with the application and passed along with the URL, and the click
	 * is recorded as an analytics event.
	 */
	private void openWebPage(String url)
	{
		Intent intent = new Intent(getContext(), HipuWebViewActivity.class);
		intent.putExtra("url", url);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().addUuid(uuid);
		intent.putExtra("uuid", uuid);
		getContext().startActivity(intent);
		
		Analytics.trackEvent(getContext(), "clickWorldCupLink", "value", url);
	}
	
	
	/**
	 * The "index" extra is the row's flattened position, not its index in the source list, and the
	 * whole source list is published to GlobalData before launch.
	 */
	private void openNews(NewsListItem itemData, int pos, boolean refineView)
	{
		News newsItem = (News)itemData.data;
		
		if (newsItem != null)
		{
			Intent intent = new Intent(getContext(), NewsActivity.class);
			intent.putExtra("docid", newsItem.docId);
						
			intent.putExtra("index", itemData.position);
			intent.putExtra("source_type", sourceType);
			intent.putExtra("channelid", channelId);
			intent.putExtra("keywords", keywords);
			intent.putExtra("wordId", wordId);
			intent.putExtra("sourcename", sourceName);
			intent.putExtra("params", params);
			intent.putExtra("refineView", refineView);
			
			String uuid = UUID.randomUUID().toString();
			HipuApplication.getInstance().addUuid(uuid);
			intent.putExtra("uuid", uuid);
			
			LinkedList list = dataSource.getNewsList();
			GlobalData.getInstance().currentNewsList = list;

			try
			{
				// Document ids are stored by offset from the first visible row; rows that are not
				// news items leave null slots. Any exception in building the report is swallowed
				// so the news screen still opens.
				ListView listView = getRefreshableView();
				int begin = listView.getFirstVisiblePosition();
				int end = listView.getLastVisiblePosition();
				String[] dids = new String[end - begin + 1];
				String[] nids = null;
				
				if (sourceType == 1)
					nids = new String[end - begin];

				for (int i = begin; i < end; i++)
				{
					View view = listView.getChildAt(i - begin);
					
					if ((view != null) && (view.getTag() != null) && (view.getTag() instanceof NewsListItem))
					{
						NewsListItem item = (NewsListItem)view.getTag();
						
						if (item.type == 0 || item.type == 2)
						{
							News info = (News)item.data;
							
							if (info != null)
							{
								dids[i - begin] = info.docId;

								if (sourceType == 1)
									nids[i - begin] = info.channelId;
							}
						}
					}
				}
				
				String curId = null;
				
				if (newsItem != null)
					curId = newsItem.channelId;
				
				String cid = channelId;
				
				// When the view's channel id begins with "-", the clicked item's own channel id is
				// reported in its place, if it has one.
				if (!TextUtils.isEmpty(curId) && cid != null && cid.startsWith("-"))
					cid = curId;
				
				String style = SourceTypes.getName(sourceType);
				String nid = newsItem.docId; 
				Analytics.reportClick(getContext(), nid, cid, keywords, style, dids, nids, null, (newsItem != null) ? newsItem.logInfo : null);
			}
			catch (Exception e) {}
			
			startActivityWithAnimation(intent);
		}
	}
	
	/**
	 * Matches by String.hashCode against the stored hashes, so two doc ids with the same hash are
	 * treated alike; a null dislike list means nothing is disliked.
	 */
	private boolean isDisliked(String docId)
	{
		LinkedList dislikeList = GlobalData.getInstance().dislikeList;
		
		if (dislikeList != null)
		{	
			int hash = docId.hashCode();
			Iterator it = dislikeList.iterator();
			
			while (it.hasNext())
			{
				DislikeRecord item = (DislikeRecord)it.next();
				if (item.docHash.intValue() == hash)
					return true;
			}
		}

		return false;
	}
	
	private String buildRelatedText(String src)
	{
		String formattedText = null;
		
		if (src != null)
		{	
			String append = getContext().getString(R.string.also_like);
			RelatedUser[] tokens = News.parseRelatedUsers(src);

			if (tokens.length >= 1)
			{
				StringBuilder sb = new StringBuilder();

				String result = null;

				float scale = 1.0f;
				
				try
				{
					// The system font scale feeds into the measuring size; if it cannot be read,
					// 1.0 is kept.
					scale = Settings.System.getFloat(getContext().getContentResolver(), Settings.System.FONT_SCALE);
				}
				catch (Exception e) {}
				
				Paint textPaint = new Paint();
				textPaint.setTextSize(12.5f * scale * density);
				Rect textRect = new Rect();
				textPaint.getTextBounds(append, 0, append.length(), textRect);

				float availWidth = screenWidth - 70.0f * density - textRect.width();
				result = tokens[0].name;

				// keep adding names while they still fit in the line
				for (int i = 0; i < tokens.length; i++)
				{
					sb.append("@");
					sb.append(tokens[i].name);
					sb.append(" ");
					
					String text = sb.toString();
					textPaint.getTextBounds(text, 0, text.length(), textRect);

					if (textRect.width() >= availWidth)
						break;
					
					result = text;
				}
				
				formattedText = result + append;
			}
		}

		return formattedText;
	}
	
	/**
	 * Returns the reason of the first record whose hash matches, or null when there is none.
	 */
	private String getDislikeReason(String docId)
	{
		String res = null;
		
		LinkedList dislikeList = GlobalData.getInstance().dislikeList;

		if (dislikeList != null)
		{
			int hash = docId.hashCode();
			Iterator it = dislikeList.iterator();
			
			while (it.hasNext())
			{
				DislikeRecord item = (DislikeRecord)it.next();
				
				if (item.docHash.intValue() == hash)
					return item.reason;
			}
		}
		
		return res;
	}
	
	/**
	 * scrollPosition equals position while a removal is pending, otherwise position + 1, is
	 * floored at 0, and moves back two rows when it reaches the adapter count. Example: 10 rows,
	 * position 9, no removal gives 10, which becomes 8.
	 */
	public void onPositionChanged(int position)
	{
		ListView listview;
		int first;
		int last;

		if(GlobalData.getInstance().removeIndex >= 0)
			scrollPosition = position;
		else
			scrollPosition = position + 1;

		selectedIndex = position;

		if(scrollPosition < 0)
			scrollPosition = 0;

		if(scrollPosition >= adapter.getCount())
		{
			scrollPosition -= 2;
			
			if(scrollPosition < 0)
				scrollPosition = 0;
		}

		// The pending index is cleared before the removal so a failure cannot repeat it; type 0
		// rows remove the source entry and type 2 rows remove the member from their group card,
		// then the adapter is notified and the source committed.
		if(GlobalData.getInstance().removeIndex >= 0 && HipuApplication.getInstance().pendingRemoval != null)
		{
			NewsListItem item = (NewsListItem)items.get(GlobalData.getInstance().removeIndex);
			GlobalData.getInstance().removeIndex = -1;
			
			try
			{
				if(item.type == 0)
					dataSource.getNewsList().remove(item.sourceIndex);
				else if(item.type == 2)
					((NewsGroupCard)((News)dataSource.getNewsList().get(item.sourceIndex)).card).getNewsList().remove(item.subIndex);
			}
			catch (Exception e) {}
			
			adapter.notifyDataSetChanged();
			dataSource.commit();
		}
		
		listview = getRefreshableView();
		first = listview.getFirstVisiblePosition();
		last = listview.getLastVisiblePosition();

		// Scrolling is posted only when the target is at or outside the visible edges.
		if(scrollPosition <= first || scrollPosition >= last)
			listview.post(new ScrollToPositionRunnable(this));
	}

	
	AdapterView.OnItemLongClickListener onItemLongClickListener = new NewsItemLongClickListener(this);
	
	AdapterView.OnItemClickListener onItemClickListener = new NewsItemClickListener(this);

	View.OnClickListener onToggleClickListener = new FeedbackToggleClickListener(this);
	
	View.OnClickListener onFeedbackClickListener = new FeedbackClickListener(this);
	
	/**
	 * Stays -1 until onPositionChanged first runs.
	 */
	private int scrollPosition = -1;
	public ListLoadListener loadListener = new NewsListLoadListener(this);
	
	/**
	 * Clears the load listener of every owner still reachable, then dismisses popups; the weak
	 * list itself is kept.
	 */
	public void releaseListeners()
	{
		Iterator it = weakListeners.iterator();
		
		while (it.hasNext())
		{
			Reference ref = (Reference)it.next();
			LoadListenerOwner listener = (LoadListenerOwner)ref.get();
			
			if (listener != null)
				listener.setLoadListener(null);
		}
		
		dismissPopups();
	}
	
	public void addListener(LoadListenerOwner listener)
	{
		weakListeners.add(new WeakReference(listener));
	}
	
	/**
	 * Matches by the hashCode of live referents only; collected entries stay in the list.
	 */
	public void removeListener(LoadListenerOwner listener)
	{
		for (int i = 0; i < weakListeners.size(); i++)
		{
			Reference ref = (Reference)weakListeners.get(i);
			
			if (ref.get() != null && ((LoadListenerOwner)ref.get()).hashCode() == listener.hashCode())
				weakListeners.remove(i);
		}
	}
	
	private void hideFeedbackTip()
	{
		if (feedbackTipView != null)
		{
			feedbackTipView.setVisibility(View.GONE);
			ImageView trigger = (ImageView)feedbackTipView.getTag(R.id.btnToggle);
			
			if (trigger != null)
				setFeedbackIcon(trigger, true);
			
			feedbackTipView = null;
		}
	}
	
	/**
	 * A non-forced refresh jumps to the top first; a load starts only when a source exists and no
	 * refresh is running, and the spinner appears only if the source accepted the load.
	 */
	public void refresh(boolean force)
	{
		if (force == false)
			getRefreshableView().setSelection(0);
		
		if (dataSource != null && isRefreshing() == false)
		{
			boolean result = dataSource.load(0, NewsDataSource.defaultCount, force);
			
			if (result)
			{
				setRefreshing();
			}
		}
	}
	
	/**
	 * A type 0 result broadcasts that loading has stopped, runs afterRefresh for source type 0 and
	 * updates the new-news tip.
	 */
	@Override
	public void onRefreshResult(int type, boolean changed, int errorCode)
	{
		if (dataSource.getNewsList() == null || dataSource.getNewsList().size() < 1)
			footerText.setText(R.string.list_loading);
		
		if(type == 0)
		{
			Intent intent = new Intent("com.wellatro.hot.newslist_loading");
			intent.putExtra("loading", false);
			getContext().sendBroadcast(intent);
		}

		onRefreshComplete();

		if (statusListener != null)
			statusListener.setLoading(false);
		
		// A Toast is shown only for a type 0 result that changed nothing and has a positive error
		// code, which is used as a string resource id.
		if(type == 0 && changed == false && errorCode > 0)
			Toast.makeText(getContext(), errorCode, Toast.LENGTH_SHORT).show();

		if(type == 0 && sourceType == 0)
			dataSource.afterRefresh();

		if(type == 0)
			updateNoNewsTip();

		// The list is hidden while the footer and adapter change and shown again afterwards. With
		// at most one entry the footer text is blanked; with more it reads "finished" and is shown
		// when loading is done, otherwise "loading" with the footer hidden.
		if(changed == true && adapter != null)
		{
			getRefreshableView().setVisibility(View.GONE);

			if ((dataSource.getNewsList() == null) || (dataSource.getNewsList().size() <= 1))
				footerText.setText("");
			else
			{
				if (dataSource.isLoadFinished())
				{
					if (footerView.getVisibility() == View.GONE)
						footerView.setVisibility(View.VISIBLE);

					footerText.setText(R.string.list_load_finished);
				}
				else
				{
					if(footerView.getVisibility() == View.VISIBLE)
						footerView.setVisibility(View.GONE);

					footerText.setText(R.string.list_loading);
				}
			}

			adapter.notifyDataSetChanged();
			getRefreshableView().setVisibility(View.VISIBLE);
		}

		if (changed == true)
		{
			LinkedList dataList = dataSource.getNewsList();
			
			if (statusListener != null)
			{
				statusListener.setLoading(false);
				
				if (dataList == null || dataList.size() < 1)
					statusListener.setEmpty(true);
				else
					statusListener.setEmpty(false);
			}
		}

		// Tells the source the result was handled, after every view update above.
		dataSource.onResultHandled();
	}
	
	/**
	 * With no new items a tip appears only while the view is not initialized; otherwise the tip
	 * includes the new count, with hot-news wording for source type 4.
	 */
	private void updateNoNewsTip()
	{
		String tip = null;
		
		if (statusListener != null)
		{
			if (dataSource.getNewCount() < 1)
			{
				if (!initialized)
				{
					if (sourceType == 4)
						tip = getContext().getString(R.string.hot_no_new_news);
					else if (searchMode)
						tip = getContext().getString(R.string.search_no_new_news);
					else
						tip = getContext().getString(R.string.no_new_news);
					
					statusListener.showTip(tip);
				}
			}
			else
			{
				if (sourceType == 4)
					tip = getContext().getString(R.string.has_new_hot_news, dataSource.getNewCount());
				else
					tip = getContext().getString(R.string.has_new_news, dataSource.getNewCount());
				
				statusListener.showTip(tip);
			}
		}
	}
	
	/**
	 * Runs only with at least three adapter rows, the list at the top, three rows visible and row
	 * 2 being a news row with a holder. The popup is anchored to that row's toggle and hidden
	 * after 4 s; compact layout offsets it 42 dp minus the image width across and 16 dp up. If the
	 * window is not ready the popup is dropped and the tip is not marked as shown.
	 */
	public void showFeedbackTip()
	{
		if (adapter.getCount() < 3)
			return;

		ListView listView;
		View row;
		int startPosition;
		int lastPosition;

		listView = getRefreshableView();
		startPosition = listView.getFirstVisiblePosition();
		lastPosition = listView.getLastVisiblePosition();

		if(startPosition + 2 > lastPosition)
			return;

		row = listView.getChildAt(2);

		if (startPosition > 0 || row == null)
			return;

		NewsListItem item = (NewsListItem)items.get(2);

		if (item == null || (item.type != 0 && item.type != 2))
			return;

		NewsItemViewHolder tag = (NewsItemViewHolder)row.getTag(R.id.channel_news_normal_item);
		
		if (tag == null)
			return;

		View parent = tag.toggleButton;

		ImageView image = new ImageView(parent.getContext());
		image.setImageResource(R.drawable.tips_list_feedback);
		image.setPadding(0, 0, (int)(density * 15), 0);

		tipPopup = new PopupWindow(image, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		tipPopup.getContentView().setFocusableInTouchMode(true);
		tipPopup.getContentView().setFocusable(true);
		tipPopup.setFocusable(false);
		tipPopup.setTouchable(false);
		
		image.postDelayed(new FeedbackTipHideRunnable(this), 4000L);
		
		try
		{
			if (HipuApplication.getInstance().useCompactLayout())
			{
				int xPos = (int)(density * 42 - image.getDrawable().getIntrinsicWidth());
				int yPos = (int)(-16 * density);
				tipPopup.showAsDropDown(parent, xPos, yPos);
			}
			else
			{
				tipPopup.showAsDropDown(parent);
			}
		}
		catch (WindowManager.BadTokenException e)
		{
			tipPopup = null;
			return;
		}

		Prefs.putBoolean("tip_list_feedback", true);
		HipuApplication.getInstance().feedbackTipShown = true;
	}
	PopupWindow.OnDismissListener onDismissListener = new FeedbackPopupDismissListener(this);
	
	public void setStatusListener(NewsListStatusListener listener)
	{
		statusListener = listener;
	}
	
	/**
	 * Counts source entries, so a card with several members counts once.
	 */
	public int getCurrentCount()
	{
		if (dataSource != null && dataSource.getNewsList() != null)
			return dataSource.getNewsList().size();
		else
			return 0;
	}
	
	public LinkedList getNewsList()
	{
		if (dataSource != null)
			return dataSource.getNewsList();
		else
			return null;
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if (dataSource != null)
			dataSource.attach();
	}
	
	/**
	 * Popups are dismissed and the source detached before the superclass detaches the view.
	 */
	@Override
	public void onDetachedFromWindow()
	{
		dismissPopups();
		detached = true;

		if(dataSource != null)
			dataSource.detach();

		super.onDetachedFromWindow();
	}
	
	/**
	 * Pull-to-refresh is turned off in favorite and search mode.
	 */
	@Override
	protected boolean isReadyForPullStart()
	{
		if(this.favoriteMode == true || this.searchMode == true)
			return false;
		else
			return super.isReadyForPullStart();
	}
}
