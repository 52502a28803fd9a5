/*
 * When a row's slide-out animation ends, records the row's index and its article id for removal,
 * then tells the list that its position changed.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.ui.widgets.NewsListView;

public class SlideOutAnimationListener implements Animation.AnimationListener
{
	NewsListView listView;
	int index;

	public SlideOutAnimationListener(NewsListView listView, View view, int height, int index)
	{
		this.listView = listView;
		this.index = index;
	}

	public void onAnimationStart(Animation animation)
	{
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	public void onAnimationEnd(Animation animation)
	{
		// the list removes the row at removeIndex from its source and redraws
		NewsListItem item = (NewsListItem)NewsListView.getItems(listView).get(index);
		GlobalData.getInstance().removeIndex = index;
		HipuApplication.getInstance().pendingRemoval = ((News)item.data).docId;
		listView.onPositionChanged(index);
	}
}
