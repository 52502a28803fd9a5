/*
 * Edits a copy of the channel list taken when the adapter is built, so drags and removals leave
 * ChannelDataCenter's list untouched. After each change, the new order is copied into the
 * activity's sortedChannels; removed channels also go to its deletedChannels.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.wellatro.hot.R;
import com.wellatro.hot.ui.sidebar.UserChannelEditActivity;

import java.util.LinkedList;

public class ChannelEditAdapter extends BaseAdapter implements DragSortListView.DropListener, DragSortListView.RemoveListener {
	UserChannelEditActivity activity;
	Context context;
	LinkedList channels = new LinkedList(ChannelDataCenter.getInstance().getChannelList());

	public ChannelEditAdapter(UserChannelEditActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	public int getCount() {
		return channels.size();
	}

	public Object getItem(int position) {
		return channels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.channel_edit_item, parent, false);
		}
		TextView name = (TextView) view.findViewById(R.id.txtName);
		name.setText(((Channel) channels.get(position)).name);
		// The colour is chosen on every bind, so rows follow the activity's night mode whenever
		// they are redrawn.
		name.setTextColor(UserChannelEditActivity.isNightMode(activity) ? 0xffaaaaaa : 0xff333333);
		return view;
	}

	public void drop(int from, int to) {
		if (from != to) {
			// Removes and then inserts at the target index: [A,B,C,D] with from 0 and to 2 becomes
			// [B,C,A,D].
			channels.add(to, channels.remove(from));
			activity.orderChanged = true;
			activity.sortedChannels = new LinkedList(channels);
			notifyDataSetChanged();
		}
	}

	public void remove(int which) {
		// Only drops set orderChanged; a removal does not.
		activity.deletedChannels.add(channels.remove(which));
		activity.sortedChannels = new LinkedList(channels);
		notifyDataSetChanged();
	}
}
