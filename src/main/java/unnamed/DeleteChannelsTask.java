/*
 * A request on channel/delete. It sends the session user's id at construction, then the ids joined
 * by commas, so {"3","7"} becomes "3,7".
 */
package unnamed;

import android.text.TextUtils;

public class DeleteChannelsTask extends BaseRequest {
	public DeleteChannelsTask(ApiTaskListener listener) {
		super(listener, "channel/delete");
		put("user_id", "" + AppSession.getInstance().getUser().id);
	}

	public void setChannelIds(String[] ids) {
		put("ids", TextUtils.join(",", ids));
	}
}
