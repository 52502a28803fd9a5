/*
 * A user record that holds only a name.
 */
package unnamed;

public class RelatedUser
{
	public String name;
}
