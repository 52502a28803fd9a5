package unnamed;

import android.widget.TextView;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.settings.ProfileActivity;
import com.wellatro.hot.ui.widgets.NewsListView;

// Shows the favourites count in the profile's title and keeps it in the session.
public class ProfileRefreshRunnable implements Runnable {
	ProfileActivity activity;

	public ProfileRefreshRunnable(ProfileActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The count is whatever the list holds when this runs. With 12 items, the title gets "
		// (12)" appended.
		int n = ((NewsListView) activity.findViewById(R.id.listView1)).getCurrentCount();
		AppSession.getInstance().favoriteCount = n;
		((TextView) activity.findViewById(R.id.txv_title)).setText(activity.getString(R.string.title_my_favorite) + " (" + n + ")");
	}
}
