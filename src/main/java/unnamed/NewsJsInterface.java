/*
 * Exposes two methods to the article page's JavaScript, and each hands its arguments straight to
 * the content layout.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.wellatro.hot.ui.content.NewsContentLayout;

// The article page's calls back (window.android)
public class NewsJsInterface {
	NewsContentLayout layout;

	public NewsJsInterface(NewsContentLayout layout, Object x) {
		this.layout = layout;
	}

	/**
	 * On API 17 and later, JavaScript can call only methods that carry this annotation.
	 */
	@JavascriptInterface
	public void openImage(String url, int index) {
		layout.openSlideView(url, index);
	}

	@JavascriptInterface
	public void openList(String channelId, String name) {
		layout.openList(channelId, name);
	}
}
