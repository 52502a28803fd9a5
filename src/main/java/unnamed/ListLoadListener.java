/*
 * A callback with a single onLoad notification, handed over through LoadListenerOwner.
 */
package unnamed;

public interface ListLoadListener
{
	void onLoad();
}
