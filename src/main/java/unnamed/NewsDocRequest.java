package unnamed;

import org.json.JSONObject;

// A call about one doc: news/doc (parses the document), favorite/add, news/report
public class NewsDocRequest extends BaseRequest {
	public News news;

	public NewsDocRequest(RequestListener listener, String path, String docId) {
		super(listener, path);
		put("docid", docId);
		put("user_id", "" + DataCenter.getInstance().getAccount().userId);
	}

	protected void parse(JSONObject json) {
		JSONObject doc = json.optJSONObject("document");
		// A reply without a document leaves news null.
		if (doc != null) {
			news = News.fromJson(doc);
			// Replaces the nested document that fromJson stored with the full document.
			news.documentJson = doc.toString();
		}
	}
}
