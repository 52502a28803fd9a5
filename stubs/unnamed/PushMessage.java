// Stand-in: the push SDK's message, not the real library.
package unnamed;

import android.content.Intent;

public class PushMessage {
	private String content, topic, alias;
	private int pushType;
	private boolean taskPush;

	public PushMessage(Intent i) {
		content = i.getStringExtra("content");
		topic = i.getStringExtra("topic");
		alias = i.getStringExtra("alias");
		pushType = i.getIntExtra("push_type", 0);
		taskPush = i.getBooleanExtra("task_push", false);
	}

	public String getContent() {
		return content;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	public int getPushType() {
		return pushType;
	}

	public boolean isTaskPush() {
		return taskPush;
	}

	public String toString() {
		return "content=" + content + " topic=" + topic + " alias=" + alias + " push_type=" + pushType + " task_push=" + taskPush;
	}
}
