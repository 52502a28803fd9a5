/*
 * Handles long presses on news rows by returning false, so the press is never consumed and the
 * list's normal handling goes on.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.hot.ui.widgets.NewsListView;

public class NewsItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	public NewsItemLongClickListener(NewsListView listView)
	{
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		return false;
	}
}
