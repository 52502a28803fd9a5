/*
 * Builds a "news/list" request from the source type, channel, keywords, paging window and current
 * user id. It parses the answer into a total, the server time and a list of News.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListRequest extends BaseRequest
{
	int start, count, total;
	LinkedList list = new LinkedList();

	public NewsListRequest(RequestListener l)
	{
		super(l, "news/list");
	}

	public void setParams(int sourceType, String channelId, String keywords, int start, int count)
	{
		this.start = start;
		this.count = count;
		put("source_type", "" + sourceType);
		put("channel_id", channelId);
		put("keywords", keywords);
		put("start", "" + start);
		put("count", "" + count);
		// The user id is read from the session when the parameters are set, not when the request
		// is sent.
		put("user_id", "" + AppSession.getInstance().getUser().id);
	}

	protected void parse(JSONObject j)
	{
		total = j.optInt("total");
		GlobalData.getInstance().serverTime = j.optLong("server_time");
		JSONArray a = j.optJSONArray("result");
		// A missing "result" array leaves the list unchanged; each call appends, so parsing a
		// second answer adds to the earlier entries.
		for (int i = 0; a != null && i < a.length(); i++)
			list.add(News.fromJson(a.optJSONObject(i)));
	}
}
