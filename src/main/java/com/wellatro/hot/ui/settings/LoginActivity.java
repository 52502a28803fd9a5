/*
 * Notes the current user id on creation, then starts the login with the e-mail and password
 * fields. A zero status returns RESULT_OK with AccountChanged true only if the user id now differs
 * from the noted one. Any other status shows a failure toast and keeps the screen open.
 */
package com.wellatro.hot.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.HipuBaseActivity;

import unnamed.AccountLoginHelper;
import unnamed.AppSession;
import unnamed.LoginCallback;
import unnamed.ToastUtil;

// E-mail login; the result says whether another account is now logged in ("AccountChanged").
public class LoginActivity extends HipuBaseActivity implements LoginCallback {
	int oldId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		oldId = AppSession.getInstance().getUser().id;
	}

	public void onLogin(View v) {
		AccountLoginHelper helper = new AccountLoginHelper(this);
		helper.setListener(this);
		helper.login(((EditText) findViewById(R.id.edtEmail)).getText().toString(),
				((EditText) findViewById(R.id.edtPassword)).getText().toString());
	}

	public void onLoginResult(int status) {
		if (status == 0) {
			setResult(RESULT_OK, new Intent().putExtra("AccountChanged", AppSession.getInstance().getUser().id != oldId));
			finish();
		} else {
			ToastUtil.show(this, R.string.operation_fail);
		}
	}

	/**
	 * A cancelled login leaves the screen as it is.
	 */
	public void onLoginCancelled() {
	}
}
