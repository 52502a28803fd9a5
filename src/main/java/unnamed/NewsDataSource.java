/*
 * Holds one source's loaded news and pages it through NewsListRequest, one request at a time. A
 * result with start 0 replaces the list and counts the docs not seen before; a later start
 * appends. Results reach the callback only while attached; otherwise the latest one is parked and
 * replayed by attach. finished records whether the server's total has been reached.
 */
package unnamed;

import com.wellatro.hot.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

// Pages a source's news from news/list and reports each result to its listener.
public class NewsDataSource implements RequestListener
{
	/**
	 * Static and shared by every source; FavoriteNewsDataSource also uses it as its minimum reload
	 * size.
	 */
	public static int defaultCount = 20;

	protected LinkedList newsList = new LinkedList();
	private int sourceType;
	private String channelId, keywords;
	private NewsDataSourceListener callback;
	private NewsListRequest request;
	/**
	 * Starts attached, so results arriving before any detach go straight to the callback.
	 */
	private boolean attached = true, finished;
	private int newCount;
	/**
	 * pendingType -1 means nothing is parked. Only the latest undelivered result is kept; an
	 * earlier one is overwritten.
	 */
	private int pendingType = -1, pendingError;
	private boolean pendingChanged;

	public NewsDataSource(int sourceType, String channelId, String keywords)
	{
		this.sourceType = sourceType;
		this.channelId = channelId;
		this.keywords = keywords;
	}

	public void register(NewsDataSourceListener l, Object x)
	{
		callback = l;
		// Registering also starts the first page at once.
		load(0, defaultCount, false);
	}

	public void setCallback(NewsDataSourceListener l)
	{
		callback = l;
	}

	public void attach()
	{
		attached = true;
		if (pendingType >= 0 && callback != null)
		{
			int type = pendingType;
			// Cleared before the call, so calling attach again, even from inside the callback,
			// does not replay the same result.
			pendingType = -1;
			callback.onRefreshResult(type, pendingChanged, pendingError);
		}
	}

	public void detach()
	{
		attached = false;
	}

	public boolean isLoading()
	{
		return request != null;
	}

	// start 0 refreshes (replaces the list), start > 0 appends the next page; false while a load runs.
	public boolean load(int start, int count, boolean force)
	{
		// A call while a request is outstanding is refused rather than queued.
		if (request != null)
			return false;
		request = new NewsListRequest(this);
		request.setParams(sourceType, channelId, keywords, start, count);
		request.dispatch();
		return true;
	}

	public void onRequestFinished(BaseRequest r)
	{
		NewsListRequest q = (NewsListRequest)r;
		// Cleared first, so the callback can start the next load even after a failure.
		request = null;
		// The page kind comes from the finished request's own start; for example, start 20 gives
		// 1.
		int type = q.start == 0 ? 0 : 1;
		if (!q.getApiStatus().isSuccessful())
		{
			// A failed page keeps the current list and finished flag; the error is a string
			// resource id.
			deliver(type, false, R.string.operation_fail);
			return;
		}
		if (type == 0)
		{
			HashSet old = new HashSet();
			for (Iterator it = newsList.iterator(); it.hasNext();)
				old.add(((News)it.next()).docId);
			newCount = 0;
			// The loop never runs when the old list is empty, so a first load reports 0 new. For
			// example, old {a,b} and new {c,a,d} gives 2.
			for (Iterator it = q.list.iterator(); it.hasNext() && !old.isEmpty();)
				if (!old.contains(((News)it.next()).docId))
					newCount++;
			newsList.clear();
		}
		newsList.addAll(q.list);
		// For example, start 20 with 20 items and total 40 sets finished; 15 items would not.
		finished = q.start + q.list.size() >= q.total;
		deliver(type, true, 0);
	}

	private void deliver(int type, boolean changed, int error)
	{
		if (attached && callback != null)
			callback.onRefreshResult(type, changed, error);
		else
		{
			pendingType = type;
			pendingChanged = changed;
			pendingError = error;
		}
	}

	public LinkedList getNewsList()
	{
		return newsList;
	}

	public void commit()
	{
		// Publishes the live list itself, so later refreshes and appends show through GlobalData.
		GlobalData.getInstance().currentNewsList = newsList;
	}

	// Channel sources keep no per-refresh state.
	public void afterRefresh()
	{
	}

	public boolean isLoadFinished()
	{
		return finished;
	}

	public void onResultHandled()
	{
		// Zeroing marks the new-item count as handled; the next refresh recomputes it.
		newCount = 0;
	}

	public int getNewCount()
	{
		return newCount;
	}
}
