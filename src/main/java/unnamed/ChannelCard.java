/*
 * Card holding a channels list, with a flag and a title for a "more" entry.
 */
package unnamed;

import java.util.LinkedList;

public class ChannelCard extends Card
{
	LinkedList channels = new LinkedList();
	public boolean showMore;
	public String moreTitle;

	public LinkedList getChannels()
	{
		return channels;
	}
}
