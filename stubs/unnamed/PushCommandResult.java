// Stand-in: the push SDK's command result, not the real library.
package unnamed;

import android.content.Intent;

import java.util.List;

public class PushCommandResult {
	private String command, category;
	private List<String> arguments;
	private long time;

	public PushCommandResult(Intent i) {
		command = i.getStringExtra("command");
		arguments = i.getStringArrayListExtra("arguments");
		time = i.getLongExtra("time", 0);
		category = i.getStringExtra("category");
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return arguments;
	}

	public long getTime() {
		return time;
	}

	public String getCategory() {
		return category;
	}

	public String toString() {
		return "command=" + command + " arguments=" + arguments + " time=" + time + " category=" + category;
	}
}
