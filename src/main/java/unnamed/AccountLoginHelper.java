package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.wellatro.hot.ui.settings.LoginActivity;

// The e-mail account login.
public class AccountLoginHelper extends LoginHelper {
	public AccountLoginHelper(Activity activity) {
		super(activity, null, 100);
	}

	public void setListener(LoginCallback callback) {
		this.callback = callback;
	}

	// Without a user to log in, the e-mail login screen asks for one (result code 100).
	public void setUserInfo(UserInfo u) {
		// Opens LoginActivity with the request code 100 set in the constructor; the user passed in
		// is not used.
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
	}

	public void login(String email, String password) {
		// The e-mail address is sent as the "username" field.
		login("username", email, "password", password);
	}
}
