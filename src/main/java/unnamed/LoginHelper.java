/*
 * Drives one sign-in. start either gets a token directly or launches the sign-in activity, whose
 * result must be forwarded to handleActivityResult. login sends the platform and token to
 * user/login, or to user/bind when bind is set. onRequestFinished reports 0 or -1, and a
 * successful login first stores a new UserInfo, built from the response's user object, as the
 * session user. setCallback must be called before any result arrives, since each outcome calls the
 * callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import signin.SignInStandIn;

// Gets a token for the platform from the sign-in service, then logs in to the server with it.
// requestCode 0: the service answers at once; else through the activity's result.
public class LoginHelper implements RequestListener {
	protected Activity activity;
	protected LoginCallback callback;
	protected String platform;
	public int requestCode;
	public boolean bind; // binding: the token goes to the logged-in account, which stays

	public LoginHelper(Activity activity, String platform, int requestCode) {
		this.activity = activity;
		this.platform = platform;
		this.requestCode = requestCode;
	}

	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}

	public void start() {
		if (requestCode == 0) {
			login("platform", platform, "token", SignInStandIn.authorize(activity, platform));
		} else {
			activity.startActivityForResult(new Intent(activity, SignInStandIn.class).putExtra("platform", platform), requestCode);
		}
	}

	public void handleResult(int resultCode, Bundle extras) {
		if (resultCode == Activity.RESULT_OK) {
			login("platform", platform, "token", extras.getString("token"));
		} else {
			callback.onLoginCancelled();
		}
	}

	/**
	 * requestCode is not compared here, so the caller must route only this helper's result to this
	 * method.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		handleResult(resultCode, data == null ? null : data.getExtras());
	}

	protected void login(String k1, String v1, String k2, String v2) {
		BaseRequest r = new BaseRequest(this, bind ? "user/bind" : "user/login");
		r.put(k1, v1);
		r.put(k2, v2);
		// A plain login puts user_id as null; binding sends the current session user's id as a
		// string.
		r.put("user_id", bind ? "" + AppSession.getInstance().getUser().id : null);
		r.dispatch();
	}

	public void onRequestFinished(BaseRequest r) {
		// Checked first, so a successful bind never replaces the session user.
		if (r.getStatus().isSuccessful() && bind) {
			callback.onLoginResult(0);
		} else if (r.getStatus().isSuccessful()) {
			// On success, the response is expected to hold a user object with id and name.
			JSONObject j = r.json.optJSONObject("user");
			UserInfo u = new UserInfo();
			u.id = j.optInt("id");
			u.userName = j.optString("name");
			u.applyLogin();
			AppSession.getInstance().setUser(u);
			callback.onLoginResult(0);
		} else {
			callback.onLoginResult(-1);
		}
	}
}
