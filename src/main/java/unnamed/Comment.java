/*
 * A serializable comment built from a server JSON object. fromJson uses opt getters, so a missing
 * key becomes an empty string or 0 instead of throwing.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class Comment implements Serializable {
	public String id, docId, nickname, text, date;
	public int userId, likes;
	public boolean justPosted;

	public static Comment fromJson(JSONObject j) {
		Comment c = new Comment();
		c.id = j.optString("id");
		c.docId = j.optString("docid");
		c.nickname = j.optString("nickname");
		c.text = j.optString("text");
		c.date = j.optString("date");
		c.userId = j.optInt("user_id");
		c.likes = j.optInt("likes");
		return c;
	}
}
