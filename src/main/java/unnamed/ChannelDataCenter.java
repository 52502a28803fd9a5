/*
 * Holds the user's channel list, created on first use. load asks "channel/list" for the current
 * user's channels and, on an API success, replaces the list's contents in place, so references
 * handed out by getChannelList stay current. The done callback runs in either case, on the main
 * thread.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelDataCenter {
	static ChannelDataCenter instance;
	public boolean channelsChanged;
	ChannelList channels = new ChannelList();

	public static class ChannelList extends LinkedList {
		public int getCount() {
			return size();
		}
	}

	public static ChannelDataCenter getInstance() {
		if (instance == null) {
			instance = new ChannelDataCenter();
		}
		return instance;
	}

	public ChannelList getChannelList() {
		return channels;
	}

	public boolean hasChannel(String id) {
		for (Object o : channels) {
			// Compares starting from the stored id, so a null argument gives false.
			if (((Channel) o).id.equals(id)) {
				return true;
			}
		}
		return false;
	}

	public void load(final Runnable done) {
		BaseRequest request = new BaseRequest(new RequestListener() {
			public void onRequestFinished(BaseRequest r) {
				if (r.getStatus().isSuccessful()) {
					channels.clear();
					JSONArray a = r.json.optJSONArray("channels");
					for (int i = 0; i < a.length(); i++) {
						JSONObject o = a.optJSONObject(i);
						Channel c = new Channel();
						c.id = o.optString("id");
						c.name = o.optString("name");
						channels.add(c);
					}
				}
				if (done != null) {
					done.run();
				}
			}
		}, "channel/list");
		request.put("user_id", "" + AppSession.getInstance().getUser().id);
		request.dispatch();
	}
}
