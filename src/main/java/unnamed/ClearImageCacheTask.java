/*
 * When executed, empties the shared ImageLoader's in-memory bitmap map on a background thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public class ClearImageCacheTask extends AsyncTask<Void, Void, Void> {
	public ClearImageCacheTask(Context context) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		ImageLoader.getInstance().clearCache();
		return null;
	}
}
