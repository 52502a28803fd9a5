// Stand-in: the third-party sign-in services (Xiaomi, Weibo, QQ), not the real SDKs.
package signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

// Grants a token for a platform at once: directly, or as an activity that returns it as its result.
public class SignInStandIn extends Activity {
	public static String authorize(Context c, String platform) {
		return platform + ":" + Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		String p = getIntent().getStringExtra("platform");
		setResult(RESULT_OK, new Intent().putExtra("platform", p).putExtra("token", authorize(this, p)));
		finish();
	}
}
