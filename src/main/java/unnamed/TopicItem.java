/*
 * A serializable topic link made of a title and a URL.
 */
package unnamed;

import java.io.Serializable;

public class TopicItem implements Serializable
{
	public String title, url;
}
