package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;

public class TimeUtil
{
	// "yyyy-MM-dd HH:mm:ss" as relative text against the server's clock (the device's until it is known).
	public static String format(String date, Context ctx, long serverTime)
	{
		try
		{
			// A serverTime of 0 or less falls back to the device clock.
			long now = serverTime > 0 ? serverTime : System.currentTimeMillis();
			// Parsed in the device time zone. For example, 90 minutes gives the hour text with 1,
			// and a future date lands in the first bucket.
			long minutes = (now - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime()) / 60000;
			if (minutes < 1)
				return "刚刚";
			if (minutes < 60)
				return minutes + "分钟前";
			if (minutes < 24 * 60)
				return minutes / 60 + "小时前";
			// For a full date, characters 5 to 10 are the MM-dd part.
			return date.substring(5, 10);
		}
		catch (Exception e)
		{
			// Unparseable input is returned unchanged.
			return date;
		}
	}
}
