/*
 * Binds the settings screen's check boxes and font radio group to fields on the application, and
 * saves state after every change. A tap on either account button starts a binding login. The
 * fragment is its own listener for all of these and its own LoginCallback. It forwards activity
 * results to the helper created by the last tap.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.R;

// Night mode, images, font size, push, and binding Weibo/QQ.
public class SettingsFragment extends Fragment implements LoginCallback, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	LoginHelper helper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		View v = inflater.inflate(R.layout.setting_layout, container, false);
		HipuApplication app = HipuApplication.getInstance();
		check(v, R.id.chkNight, app.nightMode);
		check(v, R.id.chkImage, AppSettings.isImageEnabled());
		check(v, R.id.chkPush, app.pushEnabled);
		// fontSize serves as a child index, so it must be less than the group's button count. As
		// with the boxes, the listener is attached only after the button is checked.
		RadioGroup font = (RadioGroup) v.findViewById(R.id.rgFont);
		((RadioButton) font.getChildAt(app.fontSize)).setChecked(true);
		font.setOnCheckedChangeListener(this);
		v.findViewById(R.id.btnWeibo).setOnClickListener(this);
		v.findViewById(R.id.btnQQ).setOnClickListener(this);
		return v;
	}

	private void check(View v, int id, boolean on) {
		CheckBox box = (CheckBox) v.findViewById(id);
		// The box is checked before its listener is attached, so loading the saved state does not
		// fire onCheckedChanged and save again.
		box.setChecked(on);
		box.setOnCheckedChangeListener(this);
	}

	public void onCheckedChanged(CompoundButton box, boolean on) {
		HipuApplication app = HipuApplication.getInstance();
		if (box.getId() == R.id.chkNight) {
			app.nightMode = on;
		} else if (box.getId() == R.id.chkPush) {
			app.pushEnabled = on;
		} else {
			// Any box other than the night and push boxes is treated as the image box.
			Prefs.putBoolean("image_enabled", on);
		}
		app.saveState();
	}

	public void onCheckedChanged(RadioGroup group, int id) {
		// The font size is stored as the checked button's index; the third button gives 2.
		HipuApplication.getInstance().fontSize = group.indexOfChild(group.findViewById(id));
		HipuApplication.getInstance().saveState();
	}

	// Binding: the helper's answer comes back through SettingsActivity (32973 Weibo, 10102 QQ).
	public void onClick(View v) {
		if (v.getId() == R.id.btnWeibo) {
			helper = new WeiboLoginHelper(getActivity());
		} else {
			// Any view other than the first button takes this branch, and the helper's request
			// code is replaced after construction.
			helper = new QqLoginHelper(getActivity());
			helper.requestCode = 10102;
		}
		helper.bind = true;
		helper.setCallback(this);
		helper.start();
	}

	/**
	 * Both result paths need a button tap to have set helper first.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		helper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		helper.handleActivityResult(requestCode, resultCode, data);
	}

	public void onLoginResult(int status) {
		// Status 0 counts as success; any other value shows the failure message.
		ToastUtil.show(getActivity(), status == 0 ? R.string.operation_succ : R.string.operation_fail);
	}

	public void onLoginCancelled() {
	}
}
