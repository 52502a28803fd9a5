/*
 * A request on comment/list that sends a doc id and a count, then parses the response into newest
 * comments, hot comments and a total. Both lists start empty, and only parse appends to them.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListRequest extends BaseRequest {
	LinkedList comments = new LinkedList(), hotComments = new LinkedList();
	int total;

	public CommentListRequest(RequestListener l) {
		super(l, "comment/list");
	}

	public void setParams(String docId, String x, int count) {
		put("docid", docId);
		put("count", "" + count);
	}

	protected void parse(JSONObject j) {
		total = j.optInt("total");
		read(j.optJSONArray("comments"), comments);
		read(j.optJSONArray("hot_comments"), hotComments);
	}

	/**
	 * Adds one Comment per array entry. A missing array adds nothing and leaves the list empty.
	 */
	static void read(JSONArray a, LinkedList to) {
		for (int i = 0; a != null && i < a.length(); i++) {
			to.add(Comment.fromJson(a.optJSONObject(i)));
		}
	}

	public LinkedList getComments() {
		return comments;
	}

	public LinkedList getHotComments() {
		return hotComments;
	}

	public int getTotalCount() {
		return total;
	}
}
