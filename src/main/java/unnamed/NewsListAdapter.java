/*
 * Supplies the news list rows from the item list kept in NewsListView, which notifyDataSetChanged
 * rebuilds from the data source before the list redraws. NewsListView binds article rows (types 0
 * and 2). Every other type gets a one-line text row whose text depends on the class of its data.
 * Link-list rows add one text view per link, and a tap on one comes back to onClick, which opens
 * the URL stored in its tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.widgets.NewsListView;

import java.util.LinkedList;

public class NewsListAdapter extends BaseAdapter implements View.OnClickListener
{
	NewsListView listView;
	LayoutInflater inflater;
	int position;

	public NewsListAdapter(NewsListView listView, Context ctx)
	{
		this.listView = listView;
		inflater = LayoutInflater.from(ctx);
	}

	public void setPosition(int pos)
	{
		position = pos;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// The items are rebuilt before super is called, so the views the list asks for afterwards
		// read the new list; a missing source builds from null.
		NewsDataSource source = NewsListView.getDataSource(listView);
		NewsListView.setItems(listView, NewsListView.buildItems(source == null ? null : source.getNewsList()));
		super.notifyDataSetChanged();
	}

	public int getCount()
	{
		return NewsListView.getItems(listView).size();
	}

	public Object getItem(int pos)
	{
		return NewsListView.getItems(listView).get(pos);
	}

	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public int getViewTypeCount()
	{
		// There is one view type for each item type from 0 to 8. getItemViewType returns the type
		// itself, so every item type must stay inside that range.
		return 9;
	}

	@Override
	public int getItemViewType(int pos)
	{
		return ((NewsListItem)getItem(pos)).type;
	}

	public View getView(int pos, View view, ViewGroup parent)
	{
		NewsListItem item = (NewsListItem)getItem(pos);

		if (item.type == 0 || item.type == 2)
		{
			if (view == null)
				view = inflater.inflate(R.layout.news_list_item, parent, false);

			NewsListView.bindItemViewStatic(listView, pos, view, item, item.type == 2);
			return view;
		}

		if (view == null)
			view = inflater.inflate(R.layout.news_list_text_item, parent, false);

		// channel, "more", topic, link list and ad rows show one line of text
		Object data = item.data;
		String text = item.title;

		if (data instanceof ChannelInfo)
			text = ((ChannelInfo)data).name;
		else if (data instanceof TopicItem)
			text = ((TopicItem)data).title;
		else if (data instanceof Card)
			text = ((Card)data).title;
		else if (data instanceof LinkedList)
		{
			text = "";
			ViewGroup links = (ViewGroup)view.findViewById(R.id.links);
			// A recycled view still holds the links of the row it showed before, so they are
			// cleared before the current ones are added.
			links.removeAllViews();

			// each link is its own tap target
			for (Object link : (LinkedList)data)
			{
				TextView linkView = new TextView(view.getContext());
				linkView.setText(((TopicItem)link).title);
				linkView.setTag(((TopicItem)link).url);
				linkView.setTextSize(16);
				linkView.setPadding(0, 8, 0, 8);
				linkView.setOnClickListener(this);
				links.addView(linkView);
			}
		}

		((TextView)view.findViewById(R.id.txtTitle)).setText(text);

		// Each view type has its own recycle pool, so a view whose image was made visible here is
		// only reused for another type-8 row.
		if (item.type == 8)
		{
			ImageView image = (ImageView)view.findViewById(R.id.news_image);
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().load(image, ((AdCard)data).imageUrl, 1);
		}

		view.setTag(item);
		return view;
	}

	public void onClick(View link)
	{
		NewsListView.openWebPageStatic(listView, (String)link.getTag());
	}
}
