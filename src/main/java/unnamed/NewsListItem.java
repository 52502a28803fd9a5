/*
 * One row of the news list: type decides how the adapter draws it and what a tap does. The short
 * constructor leaves card null and subIndex 0, and neither constructor sets position.
 */
package unnamed;

public class NewsListItem
{
	public int type, sourceIndex, subIndex, position;
	public String title;
	public Object data;
	public Card card;

	public NewsListItem(int type, String title, Object data, int sourceIndex)
	{
		this(type, title, data, null, sourceIndex, 0);
	}

	public NewsListItem(int type, String title, Object data, Card card, int sourceIndex, int subIndex)
	{
		this.type = type;
		this.title = title;
		this.data = data;
		this.card = card;
		this.sourceIndex = sourceIndex;
		this.subIndex = subIndex;
	}
}
