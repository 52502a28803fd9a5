/*
 * A card whose topic list stays null until assigned, unlike NewsGroupCard's list, which starts
 * empty.
 */
package unnamed;

import java.util.LinkedList;

public class TopicCard extends Card
{
	LinkedList items;
	public String moreKey, moreId, moreName;

	public LinkedList getItems()
	{
		return items;
	}
}
