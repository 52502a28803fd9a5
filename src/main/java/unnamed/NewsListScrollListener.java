/*
 * Asks the list's data source for the next page as the user scrolls to the end.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.hot.ui.widgets.NewsListView;

public class NewsListScrollListener implements AbsListView.OnScrollListener
{
	NewsListView listView;

	public NewsListScrollListener(NewsListView listView)
	{
		this.listView = listView;
	}

	public void onScrollStateChanged(AbsListView view, int state)
	{
	}

	public void onScroll(AbsListView view, int first, int visible, int total)
	{
		// Example: first 5, visible 6 and total 11 reach the end and load from the current list
		// size. The loading, finished and non-empty checks stop repeated scroll events, and a list
		// not yet loaded, from starting requests.
		NewsDataSource source = NewsListView.getDataSource(listView);

		// the next page loads once the last row shows
		if (first + visible >= total && source != null && !source.isLoading() && !source.isLoadFinished()
				&& source.getNewsList().size() > 0)
			source.load(source.getNewsList().size(), NewsDataSource.defaultCount, false);
	}
}
