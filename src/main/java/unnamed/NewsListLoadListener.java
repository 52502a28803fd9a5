/*
 * Refreshes the list's adapter whenever its data source reports a finished load.
 */
package unnamed;

import com.wellatro.hot.ui.widgets.NewsListView;

public class NewsListLoadListener implements ListLoadListener
{
	NewsListView listView;

	public NewsListLoadListener(NewsListView listView)
	{
		this.listView = listView;
	}

	public void onLoad()
	{
		listView.refreshAdapter();
	}
}
