/*
 * Whenever the feedback popup is dismissed, hides the list's feedback tip through NewsListView's
 * static helper.
 */
package unnamed;

import android.widget.PopupWindow;

import com.wellatro.hot.ui.widgets.NewsListView;

public class FeedbackPopupDismissListener implements PopupWindow.OnDismissListener
{
	NewsListView listView;

	public FeedbackPopupDismissListener(NewsListView listView)
	{
		this.listView = listView;
	}

	public void onDismiss()
	{
		NewsListView.hideFeedbackTipStatic(listView);
	}
}
