/*
 * Callbacks a news list uses to report loading, emptiness and a tip text.
 */
package unnamed;

public interface NewsListStatusListener
{
	void setLoading(boolean loading);

	void setEmpty(boolean empty);

	void showTip(String tip);
}
