/*
 * Maps source type codes to names; 2, 5 to 8 and any other code give "unknown".
 */
package unnamed;

public class SourceTypes
{
	public static String getName(int type)
	{
		switch (type)
		{
			case 0: return "channel";
			case 1: return "popular";
			case 3: return "keywords";
			case 4: return "hot";
			case 9: return "favorite";
			case 10: return "push";
			default: return "unknown";
		}
	}
}
