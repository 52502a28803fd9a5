/*
 * Implemented by objects that accept a ListLoadListener to notify about loads.
 */
package unnamed;

public interface LoadListenerOwner
{
	void setLoadListener(ListLoadListener listener);
}
