/*
 * Hosts the news list and reacts to its status callbacks. After each finished load, while the
 * app's feedbackTipShown flag is clear, it posts a call to show the feedback tip. Tips are shown
 * as short toasts.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.R;
import com.wellatro.hot.ui.widgets.NewsListView;

/** The home feed: a NewsListView for the source in the arguments. */
public class NewsFragment extends Fragment implements NewsListStatusListener {
	public NewsListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_fragment, container, false);
		listView = (NewsListView) view.findViewById(R.id.listView1);
		listView.setStatusListener(this);
		// The arguments must be set before the view is created, because reload reads source_type
		// from them here.
		reload(getArguments());
		return view;
	}

	public void reload(Bundle args) {
		listView.setParams(args.getInt("source_type"), args);
	}

	public void loadChannel(String channelId) {
		listView.refresh(true);
	}

	public void scrollToTop() {
		((ListView) listView.getRefreshableView()).setSelection(0);
	}

	public int getCurrentIndex() {
		return ((ListView) listView.getRefreshableView()).getFirstVisiblePosition();
	}

	public void setLoading(boolean loading) {
		// The feedback tip shows once, after a load, when the rows are laid out.
		if (!loading && !HipuApplication.getInstance().feedbackTipShown) {
			listView.post(new Runnable() {
				public void run() {
					listView.showFeedbackTip();
				}
			});
		}
	}

	public void setEmpty(boolean empty) {
	}

	public void showTip(String tip) {
		Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
	}
}
