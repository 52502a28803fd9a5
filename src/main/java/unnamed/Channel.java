/*
 * A channel's id and name, as filled in by ChannelDataCenter.load.
 */
package unnamed;

public class Channel {
	public String id, name;
}
