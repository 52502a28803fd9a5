/*
 * A RequestListener under another name; it declares no methods of its own.
 */
package unnamed;

public interface ApiTaskListener extends RequestListener {
}
