// Stand-in: the push SDK's message receiver, not the real library.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.PushCommandResult;
import unnamed.PushMessage;

// Turns the push service's broadcasts into command results and messages.
public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";

	public abstract void onCommandResult(Context context, PushCommandResult result);

	public abstract void onReceiveMessage(Context context, PushMessage message);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (COMMAND_RESULT.equals(intent.getAction())) {
			onCommandResult(context, new PushCommandResult(intent));
		} else {
			onReceiveMessage(context, new PushMessage(intent));
		}
	}
}
