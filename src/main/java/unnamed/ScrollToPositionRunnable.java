/*
 * Selects the list row at the scroll position stored in NewsListView. The position is read when
 * the task runs, so a value stored later is still used.
 */
package unnamed;

import android.widget.ListView;

import com.wellatro.hot.ui.widgets.NewsListView;

public class ScrollToPositionRunnable implements Runnable
{
	NewsListView listView;

	public ScrollToPositionRunnable(NewsListView listView)
	{
		this.listView = listView;
	}

	public void run()
	{
		((ListView)listView.getRefreshableView()).setSelection(NewsListView.getScrollPosition(listView));
	}
}
