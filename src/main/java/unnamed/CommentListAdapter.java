/*
 * Flattens the comments activity's hot and newest lists into one row list: two String section
 * headers, each followed by its Comment objects. Rows are drawn with two view types.
 * notifyDataSetChanged rebuilds the rows from the activity's lists every time, so callers change
 * those lists and then call it. A row's delete button appears only on the signed-in user's own
 * comments. Tapping it dispatches a delete request with the activity's callback and drops the
 * comment locally at once, without waiting for the answer.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.content.NewsCommentsListActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

// Both section headers always show once loaded, so fewer than 3 rows means no comments.
public class CommentListAdapter extends BaseAdapter {
	NewsCommentsListActivity activity;
	/**
	 * Mixed list in a fixed order: hot header, hot comments, newest header, newest comments.
	 * String entries are headers and Comment entries are comments.
	 */
	ArrayList rows = new ArrayList();

	public CommentListAdapter(NewsCommentsListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Overridden so that every refresh rebuilds rows first. Until the first call, rows is empty
	 * and the list shows nothing.
	 */
	public void notifyDataSetChanged() {
		rows.clear();
		rows.add(activity.getString(R.string.hot_comments));
		if (activity.hotComments != null) {
			rows.addAll(activity.hotComments);
		}
		rows.add(activity.getString(R.string.newest_comments));
		if (activity.comments != null) {
			rows.addAll(activity.comments);
		}
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 0 for header strings and 1 for comments, matching the count of 2, so a recycled view always
	 * has the kind this row needs.
	 */
	public int getItemViewType(int position) {
		return rows.get(position) instanceof String ? 0 : 1;
	}

	public View getView(int position, View view, ViewGroup parent) {
		Object item = rows.get(position);
		if (item instanceof String) {
			// A recycled view at a header position is always a header TextView, because the view
			// types keep headers and comment rows apart.
			TextView header = view != null ? (TextView) view : new TextView(activity);
			header.setText((String) item);
			header.setTextColor(0xff888888);
			return header;
		}
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.comment_list_item, parent, false);
		}
		final Comment comment = (Comment) item;
		((TextView) view.findViewById(R.id.txtNickname)).setText(comment.nickname);
		((TextView) view.findViewById(R.id.txtComment)).setText(comment.text);
		((TextView) view.findViewById(R.id.txtDate)).setText(comment.date);
		int userId = DataCenter.getInstance().getAccount().userId;
		View delete = view.findViewById(R.id.btnDelete);
		// A userId of 0 means nobody is signed in, so no row shows delete. For example, signed-in
		// user 42 sees delete only on comments whose userId is 42.
		delete.setVisibility(userId != 0 && comment.userId == userId ? View.VISIBLE : View.GONE);
		// Set again on every bind, because the view is recycled and the listener must capture this
		// row's comment.
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DeleteCommentRequest request = new DeleteCommentRequest(activity.callback);
				request.setParams(comment.id, comment.userId);
				activity.addRequest(request);
				request.dispatch();
				// The id is removed from both lists, so a comment listed as both hot and newest
				// disappears from both sections.
				remove(activity.comments, comment.id);
				remove(activity.hotComments, comment.id);
				notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * Removes every Comment with the given id through the iterator, so the list can change while
	 * it is walked. A null list is skipped.
	 */
	static void remove(LinkedList list, String id) {
		if (list != null) {
			for (Iterator i = list.iterator(); i.hasNext();) {
				if (((Comment) i.next()).id.equals(id)) {
					i.remove();
				}
			}
		}
	}
}
