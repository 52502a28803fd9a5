/*
 * Routes a tap on a news list row by its NewsListItem type. Article rows open through the list
 * view, channel rows start a content list, and the category row starts a channel list. Topic,
 * link-list and ad rows yield a URL that is opened as a web page. Unknown types, and rows without
 * an item, do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellatro.hot.ui.lists.ContentListActivity;
import com.wellatro.hot.ui.search.XCategoryChannelListActivity;
import com.wellatro.hot.ui.widgets.NewsListView;

import java.util.LinkedList;

public class NewsItemClickListener implements AdapterView.OnItemClickListener
{
	NewsListView listView;

	public NewsItemClickListener(NewsListView listView)
	{
		this.listView = listView;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// header and footer rows carry no NewsListItem
		Object o = parent.getItemAtPosition(position);

		if (!(o instanceof NewsListItem))
			return;

		NewsListItem item = (NewsListItem)o;
		Object data = item.data;
		String url = null;

		// Subtracting the header count turns the list position into an item index; with one
		// header, a tap at position 3 opens item 2.
		if (item.type == 0 || item.type == 2)
			NewsListView.openNewsStatic(listView, item, position - ((ListView)parent).getHeaderViewsCount(), false);
		else if (item.type == 1 || item.type == 3)
		{
			ChannelInfo channel = (ChannelInfo)data;
			Intent intent = new Intent(listView.getContext(), ContentListActivity.class);
			// Source type 0 is the code that SourceTypes names "channel".
			intent.putExtra("source_type", 0);
			intent.putExtra("channelid", channel.id);
			intent.putExtra("channelname", channel.name);
			NewsListView.startActivityWithAnimationStatic(listView, intent);
		}
		else if (item.type == 4)
			NewsListView.startActivityWithAnimationStatic(listView, new Intent(listView.getContext(), XCategoryChannelListActivity.class)
					.putExtra("channel_id", NewsListView.getChannelId(listView)));
		else if (item.type == 5)
			url = ((TopicItem)data).url;
		else if (item.type == 6)
			url = ((TopicItem)((LinkedList)data).getFirst()).url;
		else if (item.type == 7 || item.type == 8)
			url = ((AdCard)data).url;

		// url stays null for types 0 to 4, so no web page opens for them.
		if (url != null)
			NewsListView.openWebPageStatic(listView, url);
	}
}
