/*
 * A serializable news item parsed from server JSON, with an optional typed card. fromJson reads
 * strings through s, so missing or JSON-null strings become null, while numbers and booleans
 * default to 0 and false. The raw document object is kept as a JSON string. parseCard chooses the
 * Card subclass from ctype and fills the shared title and colors on every card; a group card
 * parses its nested news through fromJson again. parseRelatedUsers turns a JSON array string into
 * name-only users.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class News implements Serializable
{
	public String docId, title, source, date, url, channelId, imageUrl, relatedUsers, relatedWeiboUsers, documentJson, logInfo;
	public int cardType, displayType, tagType, likeCount, commentCount;
	public boolean liked;
	public Card card;
	public LinkedList imageUrls, images;

	public static News fromJson(JSONObject j)
	{
		News n = new News();
		n.docId = s(j, "docid");
		n.title = s(j, "title");
		n.source = s(j, "source");
		n.date = s(j, "date");
		n.url = s(j, "url");
		n.channelId = s(j, "channel_id");
		n.imageUrl = s(j, "image");
		n.relatedUsers = s(j, "related_users");
		n.relatedWeiboUsers = s(j, "related_weibo_users");
		n.logInfo = s(j, "log_info");
		n.cardType = j.optInt("ctype");
		n.displayType = j.optInt("dtype");
		n.tagType = j.optInt("tag_type");
		n.likeCount = j.optInt("like");
		n.liked = j.optBoolean("liked");
		n.commentCount = j.optInt("comment_count");
		n.imageUrls = strings(j.optJSONArray("image_urls"));
		n.images = strings(j.optJSONArray("images"));
		JSONObject doc = j.optJSONObject("document");
		// Stored as text because JSONObject is not Serializable, which keeps News serializable.
		n.documentJson = doc == null ? null : doc.toString();
		JSONObject c = j.optJSONObject("card");
		if (c != null)
			n.card = parseCard(n.cardType, c);
		return n;
	}

	public static RelatedUser[] parseRelatedUsers(String src)
	{
		try
		{
			// A malformed string, or an element that is not an object, throws and yields an empty
			// array rather than a partly filled one.
			JSONArray a = new JSONArray(src);
			RelatedUser[] r = new RelatedUser[a.length()];
			for (int i = 0; i < r.length; i++)
			{
				r[i] = new RelatedUser();
				r[i].name = a.getJSONObject(i).optString("name");
			}
			return r;
		}
		catch (Exception e)
		{
			return new RelatedUser[0];
		}
	}

	private static Card parseCard(int type, JSONObject c)
	{
		Card r;
		// Types 2, 1, 5, 6 and 7 become group, channel, topic, link-list and ad cards. Any other
		// type gives a plain Card with only the shared fields.
		if (type == 2)
		{
			NewsGroupCard g = new NewsGroupCard();
			JSONArray a = c.optJSONArray("news");
			for (int i = 0; a != null && i < a.length(); i++)
				g.news.add(fromJson(a.optJSONObject(i)));
			g.moreKey = s(c, "more_key");
			g.moreId = s(c, "more_id");
			g.moreName = s(c, "more_name");
			r = g;
		}
		else if (type == 1)
		{
			ChannelCard ch = new ChannelCard();
			JSONArray a = c.optJSONArray("channels");
			for (int i = 0; a != null && i < a.length(); i++)
			{
				JSONObject o = a.optJSONObject(i);
				ChannelInfo info = new ChannelInfo();
				info.key = s(o, "key");
				info.id = s(o, "id");
				info.name = s(o, "name");
				ch.channels.add(info);
			}
			ch.showMore = c.optBoolean("show_more");
			ch.moreTitle = s(c, "more_title");
			r = ch;
		}
		else if (type == 5)
		{
			TopicCard t = new TopicCard();
			t.items = topics(c.optJSONArray("items"));
			t.moreKey = s(c, "more_key");
			t.moreId = s(c, "more_id");
			t.moreName = s(c, "more_name");
			r = t;
		}
		else if (type == 6)
		{
			LinkListCard l = new LinkListCard();
			// Link lists reuse the topic parser, so each entry is a title and a url.
			l.items = topics(c.optJSONArray("items"));
			r = l;
		}
		else if (type == 7)
		{
			AdCard ad = new AdCard();
			ad.template = c.optInt("template");
			ad.imageUrl = s(c, "image");
			ad.url = s(c, "url");
			r = ad;
		}
		else
			r = new Card();
		r.title = s(c, "title");
		r.titleColor = s(c, "title_color");
		r.moduleColor = s(c, "module_color");
		return r;
	}

	private static LinkedList topics(JSONArray a)
	{
		LinkedList l = new LinkedList();
		for (int i = 0; a != null && i < a.length(); i++)
		{
			TopicItem t = new TopicItem();
			t.title = s(a.optJSONObject(i), "title");
			t.url = s(a.optJSONObject(i), "url");
			l.add(t);
		}
		return l;
	}

	private static LinkedList strings(JSONArray a)
	{
		LinkedList l = new LinkedList();
		// optString converts entries that are not strings, so 3 becomes "3". A missing array gives
		// an empty list, never null.
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.optString(i));
		return l;
	}

	private static String s(JSONObject j, String key)
	{
		// isNull is true for both an absent key and JSON null, so both give null instead of "" or
		// "null".
		return j.isNull(key) ? null : j.optString(key);
	}
}
