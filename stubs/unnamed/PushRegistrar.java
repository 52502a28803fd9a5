// Stand-in: the push SDK's registration client, not the real library.
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;

// Answers each call at once with the command result broadcast a push service sends back.
public class PushRegistrar {
	public static final String COMMAND_SUBSCRIBE = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE = "unsubscibe-topic";

	public static void register(Context c) {
		answer(c, "register", "reg-" + c.getPackageName());
	}

	public static void setAlias(Context c, String alias, String category) {
		answer(c, "set-alias", alias);
	}

	static void answer(Context c, String command, String argument) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(argument);
		c.sendBroadcast(new Intent(PushMessageReceiver.COMMAND_RESULT).setPackage(c.getPackageName())
				.putExtra("command", command).putStringArrayListExtra("arguments", args)
				.putExtra("time", System.currentTimeMillis()));
	}
}
