/*
 * Handles callbacks from the push service. Command results store the latest registration id,
 * alias, topic or accept-time window, plus the command's time and category, in instance fields. A
 * successful register also marks the app as registered and sets the alias to the app's push token.
 * Incoming messages are dropped when their alias differs from that token or when push is disabled.
 * Otherwise their JSON content is parsed, and "news" payloads either open the news screen directly
 * or are handed to a background service.
 */
package com.wellatro.hot;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.wellatro.hot.ui.content.NewsActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushCommandResult;
import unnamed.PushMessage;
import unnamed.PushPayload;
import unnamed.PushRegistrar;

public class YdPushMessageReceiver extends PushMessageReceiver {
  private static final String logTag = YdPushMessageReceiver.class
      .getSimpleName();
  private String regId;
  private String topic;

  private String alias;
  private String acceptStartTime;
  private String acceptEndTime;
  private long commandTime = -1;
  private String commandCategory;
  private String messageContent;
  @Override
  public void onCommandResult(Context context, PushCommandResult result) {
    Log.v(logTag,"push receiver onCommandResult is called:\n " + result.toString());
    String command = result.getCommand();
    List<String> commandArguments = result.getCommandArguments();
    // A null argument list skips every branch, but the command's time and category below are still
    // recorded.
    if (commandArguments != null) {
      // Each command is accepted only with its exact argument count: one for register, alias and
      // topic commands, and two for accept-time, read as start then end.
      if ("register".equals(command) && commandArguments.size() == 1) {
        regId = commandArguments.get(0);
        // The alias is set to the push token so that alias-targeted messages can be matched
        // against that token in onReceiveMessage.
        HipuApplication.getInstance().pushRegistered = true;
        PushRegistrar.setAlias(HipuApplication.getInstance().getApplicationContext(),
            HipuApplication.getInstance().getPushToken(), null);
        Log.e(logTag, "register success: push token:" + HipuApplication.getInstance().getPushToken());
      } else if (("set-alias".equals(command) || "unset-alias".equals(command))
          && commandArguments.size() == 1) {
        alias = commandArguments.get(0);
      } else if ((PushRegistrar.COMMAND_SUBSCRIBE.equals(command) || PushRegistrar.COMMAND_UNSUBSCRIBE.equals(command))
          && commandArguments.size() == 1) {
        topic = commandArguments.get(0);
      } else if ("accept-time".equals(command) && commandArguments.size()
          == 2) {
        acceptStartTime = commandArguments.get(0);
        acceptEndTime = commandArguments.get(1);
      }
    }
    commandTime = result.getTime();
    commandCategory = result.getCategory();
    Message.obtain().obj = result.toString();
  }

  @Override
  public void onReceiveMessage(Context context, PushMessage message) {
    Log.v(logTag, "push receiver received message:\n" + message.toString());
    messageContent = message.getContent();
    if (!TextUtils.isEmpty(message.getTopic())) {
      topic = message.getTopic();
      Log.v(logTag, "Topic: " + topic);
    }
    if (!TextUtils.isEmpty(message.getAlias())) {
      alias = message.getAlias();
      // Messages addressed to a different alias stop here, while messages with no alias pass on.
      if (alias != null && !alias.equals(HipuApplication.getInstance().getPushToken())) {
        return;
      }
    }
    // This check runs after topic and alias are recorded, so those fields update even while push
    // is disabled.
    if(!HipuApplication.getInstance().pushEnabled){
      return;
    }

    int pushType=message.getPushType();
    boolean isTaskPush=message.isTaskPush();
    String content=message.getContent();
    try {
      // Content that is not valid JSON throws into the catch below, and a null payload or any type
      // other than "news" is ignored.
      PushPayload pushPayload = PushPayload.fromJson(new JSONObject(content));
      if(pushPayload!=null&&pushPayload.type!=null&&pushPayload.type.equals("news")) {
        // Only a task push with push type 0 opens the article screen at once; every other
        // combination goes through the service.
        if(pushType== 0&&isTaskPush) {
          Intent intent = new Intent(context, NewsActivity.class);
          intent.putExtra("docid",pushPayload.docId);
          intent.putExtra("source_type", 10);
          // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
          // context.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        } else {
          Intent intent = new Intent(context, HipuService.class);
          intent.putExtra("pushdata", pushPayload);
          intent.putExtra("service_type", 10);
          context.startService(intent);
        }
      }
    } catch (JSONException e) {
      // Malformed payloads are ignored.
    }
  }


}
