/*
 * Describes a share target by label, package and activity. Two targets are equal when package and
 * activity match, whatever their labels.
 */
package unnamed;

// A fixed share target of the share screen
public class ShareTarget {
	public static final ShareTarget SMS = new ShareTarget("短信", "com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
	public static final ShareTarget MILIAO = new ShareTarget("米聊", "com.xiaomi.channel", "com.xiaomi.channel.ShareActivity");
	public String label, packageName, activityName;

	public ShareTarget(String label, String packageName, String activityName) {
		this.label = label;
		this.packageName = packageName;
		this.activityName = activityName;
	}

	/**
	 * Builds a new array on each call. SMS is the shared constant, and MILIAO is not among the
	 * defaults.
	 */
	public static ShareTarget[] defaultTargets() {
		return new ShareTarget[] {
				new ShareTarget("微信", "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"),
				new ShareTarget("微博", "com.sina.weibo", "com.sina.weibo.EditActivity"),
				new ShareTarget("QQ", "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"),
				SMS };
	}

	public boolean equals(Object o) {
		if (!(o instanceof ShareTarget))
			return false;
		ShareTarget t = (ShareTarget) o;
		return packageName.equals(t.packageName) && activityName.equals(t.activityName);
	}

	/**
	 * Hashes the same package and activity pair that equals compares, so equal targets get equal
	 * hashes.
	 */
	public int hashCode() {
		return (packageName + "/" + activityName).hashCode();
	}
}
