/*
 * Renders a news article in a WebView with a ListView below it inside one vertical layout.
 * setWebAndListView must run first to attach and configure both views, then setNewsData picks the
 * mode and loads content. In normal mode (displayType 0, or 2 when opened from a list) it builds a
 * JSON page configuration, places it into the HTML template and loads that with a JavaScript
 * interface named "android". In the other mode it loads the news URL directly, fills the bottom
 * list with related docs, channels and comments parsed from the document JSON, and intercepts
 * vertical drags to scroll the layout between the page and the list. Scroll offsets are read from
 * and written to DataCenter's shared scroll cache, matched by the hash of the docId.
 */
package com.wellatro.hot.ui.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.ui.lists.ContentListActivity;

import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.Comment;
import unnamed.DataCenter;
import unnamed.News;
import unnamed.ScrollPosition;
import unnamed.Analytics;
import unnamed.NewsWebViewClient;
import unnamed.NewsWebChromeClient;
import unnamed.RestoreContentTask;
import unnamed.RestoreScrollTask;
import unnamed.BottomListAdapter;
import unnamed.BottomChannel;
import unnamed.NewsJsInterface;
import unnamed.LoadArticleTask;

public class NewsContentLayout  extends LinearLayout  {

    static final private String TAG = NewsContentLayout.class.getSimpleName();
    protected  VelocityTracker velocityTracker;
    protected float lastX;
    protected float lastY;
    /**
     * True renders the template; false loads the news URL and turns on the custom drag handling in
     * onInterceptTouchEvent.
     */
    private boolean normalMode = true;
    /**
     * When 1, onInterceptTouchEvent claims the event at once. While 0 it always returns false, so
     * children keep receiving events. Reset to 0 on up or cancel.
     */
    protected int touchState =0;
    protected int touchSlop = 20;
    /**
     * Stays -1, so findPointerIndex gives a negative index and the move handler falls back to the
     * primary pointer's coordinates.
     */
    protected int activePointerId = -1;

    int startScrollY = 0 ;
    int initialHeight = 1280;
    /**
     * Recomputed on each drag as the page content height times the web view scale.
     */
    int webContentHeight  = 1280;

    private WebView webView = null ;
    private ListView listView = null ;

    private boolean isMoving = false ;
    /**
     * Chooses, on a load that keeps the current page, between injecting the document through
     * JavaScript (true) and posting LoadArticleTask (false).
     */
    private boolean hasDocJson = true ;
    /**
     * Updated on every move event; volatile so that a read from another thread sees the latest
     * value.
     */
    public volatile long lastTouchTime = 0 ;

    public NewsActivity activity = null;

    public News news = null;
    String channelId = null;
    String channelName = null;
    String extraString = null;
    StringBuilder jsonBuilder = null;

    String htmlTemplate = null;
    String renderedHtml = null;

    boolean isFromList = false;

    public boolean nightMode = false;

    /**
     * Set when the news has neither document JSON nor title; forces a full template rebuild on the
     * next load.
     */
    boolean noDocument = false;

    public int commentLimit = 30 ;
    public int savedScrollY = 0;

    public LinkedList relatedDocs = null;
    public LinkedList bottomComments = null;
    public LinkedList bottomChannels = null;
    /**
     * Sum of relatedDocsCount, channelsCount and commentsCount from parseBottomData.
     */
    public int totalItems = 0;
    public int relatedDocsCount = 0;
    public int channelsCount = 0;
    public int commentsCount = 0;

    public BaseAdapter adapter = new BottomListAdapter(this);

    public NewsContentLayout(Context context) {
        super(context);
        // The default of 20 is replaced by the device's scaled touch slop in every constructor.
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    public NewsContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    @TargetApi(11)
    public NewsContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    private void openUrl(String url){
       ;
    }

    public void openSlideView(String url, int index) {
        // When the news carries no images, they are parsed from its document JSON before it is
        // handed to the slide view; a parse failure leaves images as they were.
        if (this.news != null && ( this.news.images == null || this.news.images.size() < 1) ) {
            try {
                News n = News.fromJson(new JSONObject(this.news.documentJson));
                this.news.images = n.images;
            } catch (JSONException e) {
            }
        }
        Intent intent = new Intent(this.activity, SlideViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("news", this.news );
        intent.putExtra("index", index);

        String newsUuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().addUuid(newsUuid);
        intent.putExtra("uuid", newsUuid);
        activity.startActivity(intent) ;
    }

    /**
     * Returns early without news, and the non-normal mode just loads the URL. A full rebuild
     * happens when fromOfflineMode is false or noDocument is set. Otherwise the page already
     * loaded is reused: with document JSON the article is pushed in through the i_article call,
     * and without it LoadArticleTask is posted after 300 ms.
     */
    private void loadContent(boolean fromOfflineMode) {
        if ( this.news == null ) {
            return ;
        }
        if (!normalMode) {
            loadNewsUrl();
            return ;
        }

        if (noDocument || !fromOfflineMode) {
            if (this.listView != null) {
                this.listView.setVisibility(View.GONE);
            }

            // Each append helper ends its entry with a comma, so the document entry must come last
            // before the closing brace, giving for example
            // {"type":"android","more_comment":true,"no_image":false,...,"document":{...}}.
            jsonBuilder = new StringBuilder();
            jsonBuilder.append("{");
            jsonBuilder.append("\"type\":\"android\",");
            jsonBuilder.append("\"more_comment\":true,");

            this.appendNoImageFlag();
            this.appendNetFlag();
            this.appendStyle();
            this.appendRelatedUsers();

            // av4 is 1 from API 14 on and 0 below.
            if (Build.VERSION.SDK_INT > 13) {
                jsonBuilder.append("\"av4\":1,");
            } else {
                jsonBuilder.append("\"av4\":0,");
            }

            jsonBuilder.append("\"img_server\":\"images.example\",");

            DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
            // Converts pixels to density-independent units; for example 1080 px at density 3.0
            // gives 360.
            int screenWidth = (int)(dm.widthPixels / dm.density) ;
            int screenHeight = (int)(dm.heightPixels / dm.density) ;

            jsonBuilder.append("\"screen_width\":" + screenWidth + ",");
            jsonBuilder.append("\"screen_height\":" + screenHeight + ",");

            // With no document JSON but a title, a small document of docid, title, source and date
            // is built and hasDocJson stays false, so a later reuse of the page posts
            // LoadArticleTask. With no title either, no document entry is written and noDocument
            // is set.
            if (TextUtils.isEmpty(this.news.documentJson)) {
                this.commentLimit = 30;
                if (!TextUtils.isEmpty(this.news.title)) {
                    this.hasDocJson = false;
                    this.noDocument = false;

                    JSONObject jobj = new JSONObject();

                    try {
                        jobj.put("docid", this.news.docId);
                        jobj.put("title", this.news.title);
                        jobj.put("source",this.news.source);
                        jobj.put("date", this.news.date);

                        jsonBuilder.append("\"document\":");
                        jsonBuilder.append(jobj.toString());
                        this.hasDocJson = false ;
                    } catch (JSONException e) {
                    }
                } else {
                    this.noDocument = true ;
                }
            } else {
                this.hasDocJson = true;
                this.noDocument = false;
                jsonBuilder.append("\"document\":");
                jsonBuilder.append(this.news.documentJson);
            }

            jsonBuilder.append("}");

            // The template holds "######" where the page configuration JSON goes
            if (this.htmlTemplate != null) {
                this.renderedHtml = this.htmlTemplate.replace("######", jsonBuilder.toString());
                // The interface is added again before each template load.
                this.webView.addJavascriptInterface(new NewsJsInterface(this, null), "android");
                this.webView.loadDataWithBaseURL(null, this.renderedHtml,
                        "text/html", "UTF-8", null);
            }
        } else if( !hasDocJson) {
            postDelayed(new LoadArticleTask(this), 300);
        } else {
            // The raw document JSON is placed inline as a JavaScript object literal.
            webView.loadUrl("javascript:i_article({document:" + this.news.documentJson + "})");
        }
    }

    /**
     * Linear search of the shared cache comparing stored hashes with docId.hashCode(); returns 0
     * when the cache or docId is null or nothing matches.
     */
    private int getSavedScrollY(String docId) {
        LinkedList<ScrollPosition> scrollCache = DataCenter.getInstance().scrollPositions;
        if (scrollCache == null || docId == null) {
            return 0 ;
        }

        for (ScrollPosition cache: scrollCache) {
            if (cache.docHash == docId.hashCode()) {
                return  cache.scrollY;
            }
        }

        return 0 ;
    }

    /**
     * Only updates an existing entry; a docId with no entry in the cache is not added, so nothing
     * is saved for it.
     */
    private void saveScrollY(String docId, int y) {
        LinkedList<ScrollPosition> scrollCache = DataCenter.getInstance().scrollPositions;
        if (scrollCache == null ) {
            return ;
        }

        for (ScrollPosition cache: scrollCache) {
            if (cache.docHash == docId.hashCode()) {
                cache.scrollY = y ;
                return ;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {
        nightMode = HipuApplication.getInstance().nightMode;

        DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
        // The list fills the screen height minus 70 scaled-density units; for example 1920 px at
        // scaledDensity 3.0 gives 1920 - 210 = 1710.
        int height = (int) (dm.heightPixels - dm.scaledDensity * 70);

        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = height;

        listView.setLayoutParams(lp);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // JavaScript must be on for the "android" interface and the i_article call used in
        // loadContent.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLightTouchEnabled(false);

        webView.setWebViewClient(new NewsWebViewClient(this));
        webView.addJavascriptInterface(new NewsJsInterface(this, null),"android");
        webView.setWebChromeClient(new NewsWebChromeClient(this));
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Night and day backgrounds differ.
        if (nightMode)
            webView.setBackgroundColor(Color.rgb(38, 38, 43));
        else
            webView.setBackgroundColor(Color.rgb(241, 241, 241));
    }

    private void appendNoImageFlag() {
        if (!AppSettings.isImageEnabled()) {
            jsonBuilder.append("\"no_image\":true,");
        } else {
            jsonBuilder.append("\"no_image\":false,");
        }
    }

    private void appendNetFlag() {
        // The net entry is written only when a network type is known.
        if (HipuApplication.getInstance().netType != null) {
            jsonBuilder.append("\"net\":\"" + HipuApplication.getInstance().netType +"\",");
        }
    }

    private void appendStyle() {

        // Font size is shifted by one into a class name: fontSize 1 gives "f-2", or "f-2 night" in
        // night mode. nightMode is read in initWebView, so that must have run first.
        int style  = HipuApplication.getInstance().fontSize;
        jsonBuilder.append("\"style\":\"f-");
        jsonBuilder.append(style + 1);
        if (nightMode) {
            jsonBuilder.append(" night");
        }
        jsonBuilder.append("\","); 
    }

    private void appendRelatedUsers() {
        // The related users string is inserted as a raw JSON value, not quoted.
        if (this.news != null && !TextUtils.isEmpty(this.news.relatedWeiboUsers)) {
            jsonBuilder.append("\"related_weibo_users\":");
            jsonBuilder.append(this.news.relatedWeiboUsers);
            jsonBuilder.append(",");
        }
    }

    @TargetApi(16)
    public void restoreScroll() {
        // Does nothing below API 16 or without news. Only a saved offset of 1 or more is restored,
        // through a RestoreScrollTask posted to the web view's queue so it runs after the work
        // already queued there.
        if (Build.VERSION.SDK_INT < 16 || this.news == null) {
            return;
        }

        this.savedScrollY = this.getSavedScrollY(news.docId);
        if (this.savedScrollY >= 1) {
            webView.post(new RestoreScrollTask(this));
        }
    }

    @TargetApi(11)
    private void loadNewsUrl() {

        // removeJavascriptInterface exists only from API 11, so on older devices the external page
        // still has the "android" interface.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("android");
        }
        webView.loadUrl(this.news.url);
    }
    
    
    /**
     * All lists and counts are reset first, so data from a previous article never shows. Each
     * array is optional and null entries are skipped. A JSONException stops parsing: sections
     * finished before it keep their counts, and the failing one stays at 0. For example 3 related
     * docs, no channel array and 2 comments give totalItems 5 and a visible list.
     */
    private void parseBottomData() {
        this.relatedDocs = null;
        this.bottomComments = null;
        this.bottomChannels = null;
        this.relatedDocsCount = 0;
        this.channelsCount = 0;
        this.commentsCount = 0;

        if ( this.news == null || TextUtils.isEmpty(this.news.documentJson) ) {
            listView.setAdapter(null);
            listView.setVisibility(View.GONE);
            return ;
        }

        try {
            JSONObject jNews = new JSONObject(this.news.documentJson);

            JSONArray objs = jNews.optJSONArray("related_docs");
            if (objs != null) {
                this.relatedDocs = new LinkedList();
                JSONObject obj = null;
                News item = null;
                for(int index = 0; index < objs.length(); index++ ) {
                    obj = objs.getJSONObject(index);
                    item = News.fromJson(obj);
                    if (item != null) {
                        this.relatedDocs.add(item);
                    }
                }
                objs = null;
                this.relatedDocsCount = this.relatedDocs.size();
            }

            objs = jNews.optJSONArray("bottom_channels");
            if (objs != null) {
                this.bottomChannels = new LinkedList();
                BottomChannel item = null;
                JSONObject obj = null;
                for (int index = 0; index < objs.length(); index++) {
                    obj = objs.getJSONObject(index);
                    item = BottomChannel.fromJson(obj);
                    if (item != null) {
                        bottomChannels.add(item);
                    }
                }
                objs = null;
                this.channelsCount = this.bottomChannels.size();
            }

            objs = jNews.optJSONArray("bottom_comments");
            if (objs != null) {
                this.bottomComments = new LinkedList();
                Comment comment = null;
                JSONObject obj = null;
                for (int index = 0; index < objs.length(); index++) {
                    obj = objs.getJSONObject(index);
                    comment = Comment.fromJson(obj);
                    if (comment != null) {
                        this.bottomComments.add(comment);
                    }
                }
                objs = null;
                this.commentsCount = this.bottomComments.size();
            }

        } catch (JSONException e) {

        }

        this.totalItems = this.relatedDocsCount + this.channelsCount + this.commentsCount;

        if (this.totalItems < 1) {
            listView.setAdapter(null);
            listView.setVisibility(View.GONE);
        } else {
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void clearWebView() {
        this.webView.loadUrl("about:blank");
    }

    public void restoreContent(NewsActivity current) {
        // Defers RestoreContentTask by 200 ms on this view's message queue.
        postDelayed(new RestoreContentTask(this), 200);
    }

    public void openList(String channelId, String channelName) {
        // An empty channelId opens a keyword list (source_type 3) using channelName as the
        // keywords and this article's channel and doc ids; otherwise it opens that channel. The
        // matching click is logged after the screen starts.
        int style = 0;
        if (TextUtils.isEmpty(channelId)) {
            style = 3;
        }
        Intent intent = new Intent(this.activity, ContentListActivity.class);
        intent.putExtra("source_type", style);

        if (style == 3) {
            intent.putExtra("keywords", channelName);
            intent.putExtra("doc_channelid", this.channelId);
            intent.putExtra("doc_docid", this.news.docId);
        } else {
            intent.putExtra("channelid", channelId);
            intent.putExtra("channelname", channelName);
        }

        String newsUuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().addUuid(newsUuid);
        intent.putExtra("uuid", newsUuid);
        activity.startActivity(intent);

        if (style == 3) {
            Analytics.logKeywordClick(this.activity, channelName, news.docId,
                    this.channelId, "newsContentView");
        } else {
            Analytics.logChannelClick(this.activity, channelId, null, "top", "newsContentView");
        }
    }

    public void saveScrollPosition() {
        // Takes effect only if the cache already has an entry for this docId.
        int y = this.webView.getScrollY();
        this.saveScrollY(this.news.docId, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (this.normalMode ) {
            return super.onInterceptTouchEvent(motionEvent);
        } else {
            boolean bRet = super.onTouchEvent(motionEvent) ;
            int action = motionEvent.getAction();
            if(velocityTracker == null ) {
                velocityTracker  = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(motionEvent);

            if ( touchState == 1 )   {
                return true;
            }

            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    lastY = y ;
                    lastX = x ;
                    startScrollY = webView.getScrollY() ;
                    break;

                case MotionEvent.ACTION_MOVE:
                    isMoving = true;
                    int pointerIndex = motionEvent.findPointerIndex(activePointerId);
                    float pointerX = pointerIndex >= 0 ? motionEvent.getX(pointerIndex) : motionEvent.getX();
                    float pointerY = pointerIndex >= 0 ? motionEvent.getY(pointerIndex) : motionEvent.getY();

                    // Moves the layout between the web view and the list below it
                    if (webView != null && listView != null && listView.getVisibility() ==  View.VISIBLE ) {
                        // The layout's scrollY is how far the list has been pulled up over the
                        // page, kept between 0 and webViewHeight. diff is positive when the finger
                        // moves up.
                        int layoutScrollY = getScrollY();
                        int webViewScrollY = webView.getScrollY();
                        int webViewHeight = webView.getMeasuredHeight();
                        this.webContentHeight = (int)(webView.getContentHeight() * webView.getScale()) ;

                        int deltaHeight = this.webContentHeight - webViewHeight;
                        int diff = (int) (lastY - pointerY);

                        // While the list is partly shown, the layout follows the finger with diff
                        // clamped to that range: with webViewHeight 1000 and scrollY 900, a diff
                        // of 250 becomes 100 and a diff of -950 becomes -900.
                        if (layoutScrollY > 0 && (layoutScrollY < webViewHeight)) {
                            if (diff > 0) {
                                if (diff > webViewHeight - layoutScrollY)
                                    diff = webViewHeight - layoutScrollY;
                            } else {
                                if (diff < 0 - layoutScrollY) {
                                    diff = 0 - layoutScrollY;
                                }
                            }

                            this.scrollBy(0, diff);

                            bRet = true ;
                        } else {
                            // At an edge, the list starts to rise only when the page is scrolled
                            // to its content bottom and the finger moves up.
                            if (webViewScrollY >= deltaHeight && diff > 0 && layoutScrollY < webViewHeight) {
                                if (diff > webViewHeight - layoutScrollY)
                                    diff = webViewHeight - layoutScrollY ;
                                this.scrollBy(0, diff);
                                bRet = true ;
                            } else {
                                bRet = false ;
                            }

                            // Pulling down with the list at its top (first item at position 0
                            // whose top is not above the list) scrolls the layout back toward the
                            // page, stopping at 0.
                            if ( (diff < 0 && listView.getFirstVisiblePosition() < 1 && layoutScrollY > 0 ) ) {
                                View c = listView.getChildAt(0);
                                if (c == null || c.getTop() >= 0) {
                                    if (diff < 0 - layoutScrollY) {
                                        diff = 0 - layoutScrollY ;
                                    }
                                    this.scrollBy(0, diff);
                                    bRet = true ;
                                }
                            }
                        }
                    }
                    lastTouchTime = System.currentTimeMillis();
                    lastY = pointerY ;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isMoving = false;
                    touchState = 0;
                    break ;

                case MotionEvent.ACTION_OUTSIDE:
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    startScrollY = webView.getScrollY();
                    break;
            }

            // While touchState is 0 the result is always false, whatever bRet was set to.
            if( touchState == 0 ) {
                return false ;
            }

            return bRet;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent){
        // Only records movement state and the last move time; the event still goes to the default
        // handling.
        int action = motionEvent.getAction();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                isMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isMoving = true;
                lastTouchTime = System.currentTimeMillis();
                break;

        }
        return super.onTouchEvent(motionEvent);
    }

    public void setNewsData(String htmlTemplate,
                            News item,
                            String channelId,
                            String channelName,
                            NewsActivity activity,
                            boolean allowLocal,
                            boolean isFromList) {
        // A null item is stored and nothing loads. listView is used here, so setWebAndListView
        // must have run first.
        this.news = item; 
        this.activity= activity ;
        this.channelId = channelId ;
        this.channelName = channelName ;
        this.isFromList = isFromList ;
        this.htmlTemplate = htmlTemplate ;

        if (item != null) {
            // Normal mode hides the bottom list; the other mode fills it after loading has
            // started. The adapter is cleared before either.
            if( item.displayType == 0  || ( item.displayType == 2 && this.isFromList ) ) {
                this.normalMode = true ;
                listView.setVisibility(GONE);
            } else {
                this.normalMode = false ;
            }

            listView.setAdapter(null) ;
            // allowLocal is passed as fromOfflineMode.
            loadContent(allowLocal);

            if (!this.normalMode) {
                parseBottomData();
            }
        }
    }

    public void setWebAndListView(WebView webView, ListView listView){
        // Must be called before setNewsData; initWebView sizes the list and sets up the web view's
        // settings, clients and interface.
        this.webView = webView ;
        this.listView = listView ;
        this.initWebView() ;
    }

}
