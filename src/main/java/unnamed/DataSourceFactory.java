/*
 * Maps a source type to a news source. Type 9 gives favorites; types 0, 1, 3 and 4 get a channel
 * source built from the bundle; any other type gives null.
 */
package unnamed;

import android.os.Bundle;

public class DataSourceFactory
{
	public static NewsDataSource create(int sourceType, Bundle b)
	{
		if (sourceType == 9)
			return new FavoriteNewsDataSource();
		if (sourceType == 0 || sourceType == 1 || sourceType == 3 || sourceType == 4)
			return new NewsDataSource(sourceType, b.getString("channelid"), b.getString("keywords"));
		return null;
	}
}
