/*
 * Builds the side menu's rows from two fixed channel entries, the channel store's list and three
 * screen entries. A parallel targets list lets a row's position find what it opens. Channel rows
 * ask the host activity, which must be a SidebarHomeActivity, to switch channel; class rows start
 * that activity. The checked row follows the host's current channel. Channels load on creation,
 * and again on resume when the store's channelsChanged flag is set; fill reruns after each load.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.settings.ProfileActivity;
import com.wellatro.hot.ui.sidebar.SettingsActivity;
import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;
import com.wellatro.hot.ui.sidebar.UserChannelEditActivity;

import java.util.ArrayList;

/** The side menu: popular, hot, the user's channels, then profile, channel editing and settings. */
public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener {
	public ListView listView;
	ArrayAdapter adapter;
	ArrayList targets = new ArrayList(); // a channel id (String) or an activity class per row

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = (ListView) inflater.inflate(R.layout.menu_fragment, container, false);
		adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_activated_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		fill();
		loadChannels();
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so a later resume does not reload again for the
		// same change.
		if (ChannelDataCenter.getInstance().channelsChanged) {
			ChannelDataCenter.getInstance().channelsChanged = false;
			loadChannels();
		}
	}

	void loadChannels() {
		ChannelDataCenter.getInstance().load(new Runnable() {
			public void run() {
				// The load can finish after the fragment is detached, when getString and
				// getActivity would fail, so fill runs only while the fragment is added.
				if (isAdded()) fill();
			}
		});
	}

	void fill() {
		// Both lists are cleared together so that a row position keeps matching its target.
		adapter.clear();
		targets.clear();
		// -999 and -998 are the ids these two rows are matched by in selectChannel and the ids
		// passed to switchChannel.
		add("-999", getString(R.string.main_page_channel));
		add("-998", getString(R.string.hot_news_channel));
		ChannelDataCenter.ChannelList channels = ChannelDataCenter.getInstance().getChannelList();
		for (int i = 0; i < channels.size(); i++) {
			Channel channel = (Channel) channels.get(i);
			add(channel.id, channel.name);
		}
		add(ProfileActivity.class, getString(R.string.home_profile));
		add(UserChannelEditActivity.class, getString(R.string.home_edit_channels));
		add(SettingsActivity.class, getString(R.string.home_settings));
		selectChannel(((SidebarHomeActivity) getActivity()).getChannelId());
	}

	/**
	 * The only place rows are added, keeping targets and the adapter the same length and in the
	 * same order.
	 */
	void add(Object target, String label) {
		targets.add(target);
		adapter.add(label);
	}

	public void selectChannel(String channelId) {
		// Only String targets can equal a channel id, so class rows are never checked here. An id
		// with no row makes indexOf return -1.
		listView.setItemChecked(targets.indexOf(channelId), true);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Class targets open a screen; String targets are channel ids, passed along with the row
		// label.
		Object target = targets.get(position);
		if (target instanceof Class) {
			startActivity(new Intent(getActivity(), (Class) target));
			selectChannel(((SidebarHomeActivity) getActivity()).getChannelId()); // the shown channel stays checked
		} else {
			((SidebarHomeActivity) getActivity()).switchChannel((String) target, (String) adapter.getItem(position));
		}
	}
}
