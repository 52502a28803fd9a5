/*
 * A serializable channel entry with key, id and name, filled from card JSON by News.
 */
package unnamed;

import java.io.Serializable;

public class ChannelInfo implements Serializable
{
	public String key, id, name;
}
