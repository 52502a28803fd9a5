/*
 * Serializable base for cards: a title plus title and module colour strings.
 */
package unnamed;

import java.io.Serializable;

public class Card implements Serializable
{
	public String title, titleColor, moduleColor;
}
