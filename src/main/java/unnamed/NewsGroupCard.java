/*
 * A card whose news list starts empty; getNewsList returns that same list, not a copy.
 */
package unnamed;

import java.util.LinkedList;

public class NewsGroupCard extends Card
{
	LinkedList news = new LinkedList();
	public String moreKey, moreId, moreName;

	public LinkedList getNewsList()
	{
		return news;
	}
}
