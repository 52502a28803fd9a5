/*
 * A callback told when a request has finished, and given the request itself.
 */
package unnamed;

public interface RequestListener {
	void onRequestFinished(BaseRequest request);
}
