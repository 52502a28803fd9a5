/*
 * A card whose items list holds TopicItem links, which News parses for type 6.
 */
package unnamed;

import java.util.LinkedList;

public class LinkListCard extends Card
{
	LinkedList items;

	public LinkedList getItems()
	{
		return items;
	}
}
