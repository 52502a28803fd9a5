/*
 * Scrolls the layout's web view to its saved vertical offset, reading savedScrollY when it runs
 * rather than when it is created.
 */
package unnamed;

import com.wellatro.hot.ui.content.NewsContentLayout;

public class RestoreScrollTask implements Runnable {
	NewsContentLayout layout;

	public RestoreScrollTask(NewsContentLayout layout) {
		this.layout = layout;
	}

	public void run() {
		layout.activity.webView.scrollTo(0, layout.savedScrollY);
	}
}
