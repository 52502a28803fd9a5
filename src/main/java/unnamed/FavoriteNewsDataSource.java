/*
 * A news source fixed to type 9. reloadFavorites refetches from 0 at least as many items as are
 * already held, never fewer than the default.
 */
package unnamed;

public class FavoriteNewsDataSource extends NewsDataSource
{
	public FavoriteNewsDataSource()
	{
		super(9, null, null);
	}

	public void reloadFavorites()
	{
		load(0, Math.max(newsList.size(), defaultCount), true);
	}
}
