/*
 * A "channel/sort" request carrying the user id read at construction and, once setOrderJson is
 * called, the order JSON.
 */
package unnamed;

public class SortChannelsTask extends BaseRequest {
	public SortChannelsTask(ApiTaskListener listener) {
		super(listener, "channel/sort");
		put("user_id", "" + AppSession.getInstance().getUser().id);
	}

	public void setOrderJson(String json) {
		put("order", json);
	}
}
