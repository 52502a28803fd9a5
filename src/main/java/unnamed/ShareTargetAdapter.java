/*
 * Shows a fixed array of ShareTarget as text cells, one per target, each labelled with its label.
 * The items are the targets themselves.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.hot.R;

public class ShareTargetAdapter extends BaseAdapter {
	Context context;
	ShareTarget[] targets;

	public ShareTargetAdapter(Context context, ShareTarget[] targets) {
		this.context = context;
		this.targets = targets;
	}

	public int getCount() {
		return targets.length;
	}

	public Object getItem(int position) {
		return targets[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// A recycled cell is reused, and only its text is replaced.
		if (view == null)
			view = View.inflate(context, R.layout.share_app_cell, null);
		((TextView) view).setText(targets[position].label);
		return view;
	}
}
