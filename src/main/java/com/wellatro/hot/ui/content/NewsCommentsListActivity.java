/*
 * Shows the comment list for the news item passed in the launching intent, and adds newly posted
 * comments to the top. onCreate reads the news, inflates the day or night layout, binds the views
 * and the adapter, then calls fetchComments. The public handleFetchResult and handleDeleteResult
 * take finished list and delete requests and update the comment lists, the count and whether the
 * list or the empty tip is shown. Adding a comment goes through login first when the account's
 * user id is 0. Request code 113 marks the login result and 111 the add-comment result in
 * onActivityResult. Swiping the root layout out closes the screen.
 */
package com.wellatro.hot.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseActivity;
import com.wellatro.hot.ui.guide.CommentLoginActivity;
import com.wellatro.hot.ui.sidebar.SidebarHomeActivity;
import com.wellatro.hot.ui.widgets.SwipableVerticalLinearLayout;

import java.util.LinkedList;
import java.util.UUID;

import unnamed.SwipeListener;
import unnamed.DeleteCommentRequest;
import unnamed.CommentListRequest;
import unnamed.Comment;
import unnamed.DataCenter;
import unnamed.News;
import unnamed.Analytics;
import unnamed.RequestListener;
import unnamed.CommentListAdapter;
import unnamed.CommentRequestListener;
import unnamed.OperationListener;
import unnamed.OperationHelper;

public class NewsCommentsListActivity extends HipuBaseActivity  implements SwipeListener, OperationListener {
    /**
     * Regular comments gathered so far; null until the first successful fetch or the first posted
     * comment. CommentListAdapter is built with this activity.
     */
    public LinkedList  comments = null;
    public LinkedList hotComments = null;

	ListView listView = null;
	TextView titleView = null;
	public View loadingView = null;
	TextView emptyText = null;
	ImageView emptyImage = null;
	public View emptyTip = null;

    public News news = null;
	public String docId = null;
    /**
     * Starts from news.commentCount, is replaced by positive server totals, rises by one per
     * posted comment and falls by one per successful delete, never below 0.
     */
    public int commentCount = 0;
    public LinkedList replyList = new LinkedList();
    String pending = null;

    OperationHelper presenter = null;

    /**
     * Set once a fetch returns an empty or null page.
     */
    boolean noMoreComments = false;

    View maskView = null;

	private  BaseAdapter adapter = new CommentListAdapter(this);

    public RequestListener callback = new CommentRequestListener(this);

    /**
     * Status code 0 means success. A later page is appended to the existing list, so repeated
     * fetches add up; the first fetch adopts the returned list itself. Hot comments are replaced
     * on each fetch, not merged.
     */
    public void handleFetchResult(CommentListRequest commentsResult) {
        if (commentsResult.getStatus().getCode() == 0) {

            LinkedList commentList  = commentsResult.getComments();

            if (this.comments != null) {
                this.comments.addAll(commentList);
            } else {
                this.comments = commentList;
            }

            this.hotComments = commentsResult.getHotComments();
            int total = commentsResult.getTotalCount();
            // A total of 0 or less keeps the count taken from the news item, so a missing server
            // total does not wipe the known count.
            if (total > 0) {
                this.commentCount = total;
            }

            if (commentList == null || commentList.size() < 1) {
                this.noMoreComments = true;
            }

            // Either list being non-empty is enough to show the list, for example 0 regular
            // comments with 2 hot ones.
            if ( ( this.hotComments != null && this.hotComments.size() > 0 ) ||
                    (commentList != null && commentList.size() > 0 )) {
                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                emptyTip.setVisibility(View.VISIBLE);
            }
        } else {
            // On failure the empty tip shows the failure text, and the list stays invisible as set
            // in onCreate.
            this.emptyText.setText(R.string.fetch_comments_failed);
            this.emptyTip.setVisibility(View.VISIBLE);
        }
    }

    public void handleDeleteResult(DeleteCommentRequest result) {
        // The delete counts as successful only when both the result and the request status report
        // success.
        if ((result.getResult().isSuccessful() && result.getStatus().isSuccessful())) {
            commentCount -=1;
            if (commentCount< 0) {
                commentCount = 0 ;
            }
            Toast.makeText(NewsCommentsListActivity.this, R.string.operation_succ,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(NewsCommentsListActivity.this, R.string.delete_comment_failed,
                    Toast.LENGTH_SHORT).show();
        }

        // Runs whether or not the delete succeeded: fewer than three adapter rows hides the list
        // and shows the empty tip.
        if (adapter.getCount() < 3) {
            listView.setVisibility(View.GONE);
            emptyTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the request through addRequest before dispatching it, then shows the loading view.
     * docId must already be set, so this runs only after onCreate has read the news.
     */
    private void fetchComments() {
        CommentListRequest request = new CommentListRequest(callback);
        addRequest(request);
        request.setParams(docId, null, 400);
        request.dispatch();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.initWindow();
        int layoutId = R.layout.doc_comment_list_layout;
        // Night mode picks a separate layout file.
        if (HipuApplication.getInstance().nightMode) {
            layoutId = R.layout.doc_comment_list_layout_night;
        }
        super.setContentView(layoutId);
        SwipableVerticalLinearLayout rootView = (SwipableVerticalLinearLayout) findViewById(R.id.rootView);
        rootView.setOnSwipingListener(this);

        docId = getIntent().getStringExtra("docid");
        this.news = (News) getIntent().getSerializableExtra("news");

        // Without a news extra the screen finishes at once, and return skips all view binding.
        // With one, news.docId overrides the "docid" extra.
        if (news == null) {
            finish();
            return;
        } else {
            docId = news.docId;
            commentCount = news.commentCount;
        }

        listView  = (ListView) findViewById(R.id.listview);
		// Kept invisible until a fetch or a posted comment gives something to show.
		listView.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.txtTitle);
		loadingView = findViewById(R.id.loadingAnimation);
		emptyText = (TextView) findViewById(R.id.txtEmpty);
		emptyImage = (ImageView) findViewById(R.id.imgEmpty);
		emptyTip = findViewById(R.id.emptyTip);
        this.titleView.setText(this.getString(R.string.weibo_comment_view_title));
		listView.setAdapter(adapter);

	    fetchComments();
        maskView = findViewById(R.id.mask);
        Analytics.trackPage(this,"PageNewsCommentList");
	}

    @Override
    protected void onDestroy() {
        // Clears this activity as the presenter's listener so no result reaches it after
        // destruction.
        if (presenter != null) {
            presenter.setListener(null);
        }
        super.onDestroy();
    }

	public void onBack(View v) {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // In day mode the mask shown by startAddComment is hidden again when this screen returns
        // to the front.
        if (!nightMode) {
            maskView.setVisibility(View.GONE);
        }
	}

    public void onAddComment(View v) {
        DataCenter instance = DataCenter.getInstance();
        // User id 0 is treated as not logged in: login opens with request code 113, and its result
        // may go on to startAddComment.
        if (instance.getAccount().userId == 0) {
            Intent intent = new Intent(this, CommentLoginActivity.class);
            this.startActivityForResult(intent, 113);
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay);
        } else {
            this.startAddComment();
        }
    }

    private void startAddComment(){
        Analytics.trackPage(this,"addComment");
        if (!nightMode) {
            maskView.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent(this, AddCommentActivity.class);
        intent.putExtra("docid", docId);

        // A fresh UUID is registered with the application and passed to the add-comment screen
        // with the news.
        String newsUuid = UUID.randomUUID().toString();
        HipuApplication.getInstance().addUuid(newsUuid);
        intent.putExtra("uuid", newsUuid);
        intent.putExtra("news", this.news);

        startActivityForResult(intent, 111);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.stay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Only RESULT_OK is handled; cancelled results change nothing.
         if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111 && data != null) {
                // The new comment is marked justPosted and put at the head, so it shows first; a
                // list is created if nothing has been fetched yet.
                Comment comment = (Comment) data.getSerializableExtra("comment");

                if (comment != null) {
                    comment.justPosted = true ;
                    if (this.comments == null) {
                        this.comments = new LinkedList();
                        this.comments.add(comment);
                    } else {
                        this.comments.add(0, comment);
                    }

                    commentCount += 1;
                    this.emptyTip.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == 113 && data != null) {
                // If the account changed, the app is flagged and the screen stack is cleared back
                // to SidebarHomeActivity. Otherwise the add-comment screen opens directly.
                boolean loginSucc = data.getBooleanExtra("AccountChanged",false);
                if (loginSucc) {
                    HipuApplication.getInstance().accountChanged = true ;
                    Intent intent = new Intent(this,
                            SidebarHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    this.startAddComment();
                }
            }
        }
    }

    @Override
    public void onSwipedOut() {
        finish() ;
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onSwipeCancelled() {

    }

    @Override
    public void onSwipeStarted() {
    }

    @Override
    public void onOperationResult(int action) {
        // Action 0 restarts the add-comment flow; any other value shows a failure toast.
        if (action == 0) {
            this.onAddComment(null);
        } else {
            Toast.makeText(NewsCommentsListActivity.this, R.string.operation_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
