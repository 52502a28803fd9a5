package unnamed;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.hot.ui.widgets.NewsListView;

public class NewsListRefreshListener implements PullToRefreshBase.OnRefreshListener
{
	NewsListView listView;

	public NewsListRefreshListener(NewsListView listView)
	{
		this.listView = listView;
	}

	public void onRefresh(PullToRefreshBase view)
	{
		// the list is already refreshing here, so load straight from the source; a pull always gets its tip
		NewsListView.setInitialized(listView, false);
		// When load returns false, the pull-to-refresh state is ended here at once.
		if (!NewsListView.getDataSource(listView).load(0, NewsDataSource.defaultCount, true))
			listView.onRefreshComplete();
	}
}
