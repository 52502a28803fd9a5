/*
 * Dismisses the list's tip popup if one is showing and then nulls the field, so a second run finds
 * null and does nothing.
 */
package unnamed;

import com.wellatro.hot.ui.widgets.NewsListView;

public class FeedbackTipHideRunnable implements Runnable
{
	NewsListView listView;

	public FeedbackTipHideRunnable(NewsListView listView)
	{
		this.listView = listView;
	}

	public void run()
	{
		// the popup may already be gone (dismissPopups)
		if (listView.tipPopup != null)
		{
			listView.tipPopup.dismiss();
			listView.tipPopup = null;
		}
	}
}
