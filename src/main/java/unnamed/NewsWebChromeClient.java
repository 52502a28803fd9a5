/*
 * A WebChromeClient with no overrides, so every callback keeps its default behaviour.
 */
package unnamed;

import android.webkit.WebChromeClient;

import com.wellatro.hot.ui.content.NewsContentLayout;

public class NewsWebChromeClient extends WebChromeClient {
	public NewsWebChromeClient(NewsContentLayout layout) {
	}
}
