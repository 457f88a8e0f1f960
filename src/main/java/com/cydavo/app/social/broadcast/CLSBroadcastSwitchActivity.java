/*
 * Settings screen with one switch for the broadcast option. Changes are saved by
 * SwitchCheckedListener. The switch's starting state is read from MultiUserPrefs and applied 30 ms
 * after onCreate through UI message 207, using the instant on and off methods.
 */
package com.cydavo.app.social.broadcast;

import android.os.Bundle;
import android.os.Message;

import com.cydavo.R;
import com.cydavo.app.base.BaseTitleActivity;
import com.cydavo.app.prefs.MultiUserPrefs;
import com.cydavo.app.views.SwitchButton;

public class CLSBroadcastSwitchActivity extends BaseTitleActivity {

	private SwitchButton switchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cls_broadcast_switch);
		setTitleResId(R.string.cls_setting);
		switchButton = (SwitchButton) findView(R.id.sw);
		switchButton.setOnSwitchListener(new SwitchCheckedListener(this));
		// The delay puts the initial switch update into a later UI message rather than inside
		// onCreate itself.
		sendEmptyUiMessageDelayed(207, 30L);
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 207:
			if (MultiUserPrefs.getPrefs().getClsBroadcastOpen()) {
				switchButton.switchOnInstant();
			} else {
				switchButton.switchOffInstant();
			}
			break;
		default:
			break;
		}
	}
	
}
