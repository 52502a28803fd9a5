/*
 * Routes a finished channel-edit request to the edit activity's static handlers. Delete tasks go
 * to onDeleteResult; every other request is cast to SortChannelsTask and goes to onSortResult.
 */
package unnamed;

import com.wellatro.hot.ui.sidebar.UserChannelEditActivity;

public class ChannelEditRequestListener implements ApiTaskListener {
	UserChannelEditActivity activity;

	public ChannelEditRequestListener(UserChannelEditActivity activity) {
		this.activity = activity;
	}

	public void onRequestFinished(BaseRequest request) {
		if (request instanceof DeleteChannelsTask) {
			UserChannelEditActivity.onDeleteResult(activity, (DeleteChannelsTask) request);
		} else {
			UserChannelEditActivity.onSortResult(activity, (SortChannelsTask) request);
		}
	}
}
