/*
 * Card with an ad template number plus imageUrl and url strings.
 */
package unnamed;

public class AdCard extends Card
{
	public int template;
	public String imageUrl, url;
}
