/*
 * Opens or closes one news row's feedback layout when its toggle is tapped. The row's holder and
 * position come from tags on the toggle view. Any open layout is hidden first, then this one is
 * flipped and the icon updated. When opening, this layout becomes the list's feedbackTipView, and
 * its like and unlike buttons get their drawables.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.widgets.NewsListView;

public class FeedbackToggleClickListener implements View.OnClickListener
{
	NewsListView listView;

	public FeedbackToggleClickListener(NewsListView listView)
	{
		this.listView = listView;
	}

	public void onClick(View v)
	{
		NewsItemViewHolder holder = (NewsItemViewHolder)v.getTag(R.id.channel_news_normal_item);
		View feedback = holder.feedbackLayout;
		// Read before the hide call below, so the choice reflects this row's state as the user saw
		// it, even when this row was the open one.
		boolean open = feedback.getVisibility() != View.VISIBLE;

		// one feedback layout is open at a time: the list keeps it as feedbackTipView
		NewsListView.hideFeedbackTipStatic(listView);
		feedback.setVisibility(open ? View.VISIBLE : View.GONE);
		NewsListView.setFeedbackIconStatic(listView, (ImageView)v, !open);

		if (open)
		{
			listView.feedbackTipView = feedback;
			NewsListItem item = (NewsListItem)NewsListView.getItems(listView).get(((Integer)v.getTag(R.id.btnToggle)).intValue());
			NewsListView.setBigLikeDrawableStatic(listView, (TextView)feedback.findViewById(R.id.txtLike), ((News)item.data).liked);
			NewsListView.setUnlikeDrawableStatic(listView, (TextView)feedback.findViewById(R.id.txtUnlike));
		}
	}
}
