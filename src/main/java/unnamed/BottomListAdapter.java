/*
 * Adapter over three lists owned by NewsContentLayout, laid end to end in one index space, so the
 * layout's totalItems and its two counts must match those lists. A click on a channel opens its
 * list, a click on a related doc opens it in NewsActivity, and a click on a comment opens the full
 * comment list.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.hot.ui.content.NewsActivity;
import com.wellatro.hot.ui.content.NewsCommentsListActivity;
import com.wellatro.hot.ui.content.NewsContentLayout;

// The list under a page: related docs, then bottom channels, then comments
public class BottomListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	NewsContentLayout layout;

	public BottomListAdapter(NewsContentLayout layout) {
		this.layout = layout;
	}

	public int getCount() {
		return layout.totalItems;
	}

	public Object getItem(int position) {
		// Positions map by subtracting each earlier section's count: with 3 related docs and 2
		// channels, position 4 is channel 1 and position 6 is comment 1.
		if (position < layout.relatedDocsCount)
			return layout.relatedDocs.get(position);
		position -= layout.relatedDocsCount;
		if (position < layout.channelsCount)
			return layout.bottomChannels.get(position);
		return layout.bottomComments.get(position - layout.channelsCount);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null);
		Object o = getItem(position);
		String text;
		if (o instanceof News)
			text = ((News) o).title;
		else if (o instanceof BottomChannel)
			text = "#" + ((BottomChannel) o).name;
		else
			text = ((Comment) o).nickname + ": " + ((Comment) o).text;
		((TextView) view).setText(text);
		return view;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Object o = getItem(position);
		if (o instanceof BottomChannel) {
			layout.openList(((BottomChannel) o).id, ((BottomChannel) o).name);
			return;
		}
		Intent intent;
		if (o instanceof News) {
			// the related docs are the list this doc comes from
			GlobalData.getInstance().currentNewsList = layout.relatedDocs;
			intent = new Intent(layout.activity, NewsActivity.class);
			intent.putExtra("docid", ((News) o).docId);
		} else {
			intent = new Intent(layout.activity, NewsCommentsListActivity.class);
			intent.putExtra("news", layout.news);
		}
		layout.activity.startActivity(intent);
	}
}
