/*
 * A WebViewClient with no overrides, so page handling keeps its default behaviour.
 */
package unnamed;

import android.webkit.WebViewClient;

import com.wellatro.hot.ui.content.NewsContentLayout;

public class NewsWebViewClient extends WebViewClient {
	public NewsWebViewClient(NewsContentLayout layout) {
	}
}
