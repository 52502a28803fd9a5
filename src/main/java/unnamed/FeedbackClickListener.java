/*
 * Handles the like and dislike buttons inside a news row's feedback layout. The row position comes
 * from the feedback layout's tag, reached through the holder tagged on the button. Like sends a
 * LikeEvent for the doc; any other button records a dislike and slides the row out.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.widgets.NewsListView;

public class FeedbackClickListener implements View.OnClickListener
{
	NewsListView listView;

	public FeedbackClickListener(NewsListView listView)
	{
		this.listView = listView;
	}

	public void onClick(View v)
	{
		NewsItemViewHolder holder = (NewsItemViewHolder)v.getTag();
		int position = ((Integer)holder.feedbackLayout.getTag()).intValue();
		News news = (News)((NewsListItem)NewsListView.getItems(listView).get(position)).data;

		if (v.getId() == R.id.txtLike)
			NewsListView.handleLikeStatic(listView, new LikeEvent(news.docId));
		else
		{
			// a dislike without a chosen reason
			GlobalData.getInstance().dislikeList.add(new DislikeRecord(Integer.valueOf(news.docId.hashCode()), "-999"));

			ListView list = (ListView)listView.getRefreshableView();
			// Converts the adapter position to a child index. For example, position 5 with 1
			// header and first visible position 3 gives child 3.
			View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
			NewsListView.slideOutViewStatic(listView, row, position);
		}
	}
}
