/*
 * Favorites news source under another name; it adds nothing to its parent.
 */
package unnamed;

public class FavoriteCardDataSource extends FavoriteNewsDataSource {}
