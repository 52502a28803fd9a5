/*
 * A process-wide singleton of shared news state: the current list, recorded dislikes, server time,
 * a like count and a remove index that starts at -1. getChannelStore forwards to the channel
 * singleton.
 */
package unnamed;

import java.util.LinkedList;

public class GlobalData
{
	private static GlobalData instance = new GlobalData();

	public LinkedList currentNewsList;
	public LinkedList dislikeList = new LinkedList();
	public long serverTime;
	public int likeCount;
	public int removeIndex = -1;

	public static GlobalData getInstance()
	{
		return instance;
	}

	public ChannelDataCenter getChannelStore()
	{
		return ChannelDataCenter.getInstance();
	}
}
