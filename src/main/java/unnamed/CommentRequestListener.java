/*
 * Hides the comments activity's loading view whenever any request finishes. It then passes
 * comment/list results to handleFetchResult and every other request, cast as a delete request, to
 * handleDeleteResult.
 */
package unnamed;

import android.view.View;

import com.wellatro.hot.ui.content.NewsCommentsListActivity;

public class CommentRequestListener implements RequestListener {
	NewsCommentsListActivity activity;

	public CommentRequestListener(NewsCommentsListActivity activity) {
		this.activity = activity;
	}

	public void onRequestFinished(BaseRequest request) {
		activity.loadingView.setVisibility(View.GONE);
		if (request instanceof CommentListRequest) {
			activity.handleFetchResult((CommentListRequest) request);
		} else {
			activity.handleDeleteResult((DeleteCommentRequest) request);
		}
	}
}
