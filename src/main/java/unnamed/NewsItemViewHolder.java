/*
 * Groups view references for one news row: dividers, layouts, images and text fields. The
 * constructor assigns none of them, so each stays null until set.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.hot.ui.widgets.NewsListView;

public class NewsItemViewHolder
{
	public View topDivider, middleDivider, weiboLayout, listModule, feedbackLayout, imageLine;
	public ImageView weiboIcon, newsImage, largeImage, hotFlag, toggleButton, image1, image2, image3;
	public TextView weiboNames, title, source, time, likeCount, commentCount, summary;

	public NewsItemViewHolder(NewsListView listView)
	{
	}
}
