/*
 * Pairs the hash of a doc id with the reason it was disliked.
 */
package unnamed;

public class DislikeRecord
{
	public Integer docHash;
	public String reason;

	public DislikeRecord(Integer docHash, String reason)
	{
		this.docHash = docHash;
		this.reason = reason;
	}
}
