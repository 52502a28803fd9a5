/*
 * Pairs a document hash with a vertical scroll offset that stays 0 until it is set.
 */
package unnamed;

public class ScrollPosition {
	public int docHash, scrollY;

	public ScrollPosition(int docHash) {
		this.docHash = docHash;
	}
}
