package unnamed;

/**
 * A result that arrives while the source is detached is delivered on attach.
 */
public interface NewsDataSourceListener
{
	// type 0 refresh, 1 next page; changed true when the list was (re)loaded; errorCode a string id on failure.
	void onRefreshResult(int type, boolean changed, int errorCode);
}
