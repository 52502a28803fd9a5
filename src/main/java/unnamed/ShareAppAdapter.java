/*
 * Asks the package manager once, at construction, for the activities that answer the intent, and
 * never refreshes that list. Cells past the resolved apps have no item and are labelled by their
 * position.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellatro.hot.R;
import com.wellatro.hot.util.ShareAppPicker;

import java.util.List;

// The apps taking the share intent (tagged with their ResolveInfo), then favourite and report (untagged)
public class ShareAppAdapter extends BaseAdapter {
	Activity context;
	ShareAppPicker picker;
	PackageManager pm;
	List<ResolveInfo> apps;

	public ShareAppAdapter(Activity context, ShareAppPicker picker, Intent queryIntent) {
		this.context = context;
		this.picker = picker;
		pm = context.getPackageManager();
		apps = pm.queryIntentActivities(queryIntent, 0);
	}

	public int getCount() {
		// With 3 apps and the report item on, the count is 5: positions 0 to 2 are apps, 3 is
		// favourite and 4 is report.
		return apps.size() + (picker.showReportItem ? 2 : 1);
	}

	public Object getItem(int position) {
		return position < apps.size() ? apps.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// A new cell is inflated on every call, so the view passed in for reuse is not used.
		TextView cell = (TextView) View.inflate(context, R.layout.share_app_cell, null);
		ResolveInfo ri = (ResolveInfo) getItem(position);
		if (ri != null) {
			cell.setText(ri.loadLabel(pm));
			cell.setCompoundDrawablesWithIntrinsicBounds(null, ri.loadIcon(pm), null, null);
			cell.setTag(ri);
		} else {
			cell.setText(position == apps.size() ? R.string.share_favorite : R.string.share_report);
		}
		return cell;
	}
}
