/*
 * An immutable carrier of the doc id that a like applies to.
 */
package unnamed;

public class LikeEvent
{
	private String docId;

	public LikeEvent(String docId)
	{
		this.docId = docId;
	}

	public String getDocId()
	{
		return docId;
	}
}
