/*
 * onSend sends the trimmed text, the article's docid and the current user's id to "comment/add".
 * On success, onRequestFinished returns the server's comment as the "comment" result and closes
 * the screen; otherwise it shows a failure toast and the screen stays open.
 */
package com.wellatro.hot.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseActivity;

import unnamed.AppSession;
import unnamed.BaseRequest;
import unnamed.Comment;
import unnamed.RequestListener;
import unnamed.ToastUtil;

public class AddCommentActivity extends HipuBaseActivity implements RequestListener {
	EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_layout);
		editText = (EditText) findViewById(R.id.editComment);
	}

	public void onSend(View v) {
		final String text = editText.getText().toString().trim();
		// Input that is only whitespace trims to empty, so nothing is sent.
		if (text.length() == 0) {
			return;
		}
		BaseRequest request = new BaseRequest(this, "comment/add") {
			{
				put("docid", getIntent().getStringExtra("docid"));
				put("user_id", "" + AppSession.getInstance().getUser().id);
				put("text", text);
			}
		};
		trackTask(request);
		request.dispatch();
	}

	public void onRequestFinished(BaseRequest request) {
		// getStatus reads the API's own "code", so an HTTP failure that leaves no JSON also takes
		// the toast branch.
		if (request.getStatus().isSuccessful()) {
			setResult(RESULT_OK, new Intent().putExtra("comment", Comment.fromJson(request.json.optJSONObject("comment"))));
			finish();
		} else {
			ToastUtil.show(this, R.string.operation_fail);
		}
	}
}
