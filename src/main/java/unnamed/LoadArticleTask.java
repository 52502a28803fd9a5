package unnamed;

import com.wellatro.hot.ui.content.NewsContentLayout;

// Fetches the document the page lacks and hands it to the page's i_article
public class LoadArticleTask implements Runnable, RequestListener {
	NewsContentLayout layout;

	public LoadArticleTask(NewsContentLayout layout) {
		this.layout = layout;
	}

	public void run() {
		new NewsDocRequest(this, "news/doc", layout.news.docId).dispatch();
	}

	public void onRequestFinished(BaseRequest request) {
		News n = ((NewsDocRequest) request).news;
		// A reply without a document leaves both the stored news and the page untouched.
		if (n != null) {
			layout.news.documentJson = n.documentJson;
			// The JSON goes in unquoted, as a JavaScript object literal inside the call.
			layout.activity.webView.loadUrl("javascript:i_article({document:" + n.documentJson + "})");
		}
	}
}
