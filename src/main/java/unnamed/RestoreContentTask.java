/*
 * A Runnable that asks the content layout to restore its scroll position when it runs.
 */
package unnamed;

import com.wellatro.hot.ui.content.NewsContentLayout;

public class RestoreContentTask implements Runnable {
	NewsContentLayout layout;

	public RestoreContentTask(NewsContentLayout layout) {
		this.layout = layout;
	}

	public void run() {
		layout.restoreScroll();
	}
}
