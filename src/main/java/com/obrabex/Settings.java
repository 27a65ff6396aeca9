/*
 * Shows the settings layout with two actions: the notification button opens the Notification
 * screen on top of this one, and the back button finishes this activity.
 */
package com.obrabex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Settings screen: leads to the notification switches.
 */
public class Settings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);

		findViewById(R.id.settings_notification_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Settings.this, Notification.class));
			}
		});
		// Back only finishes; nothing on this screen is saved.
		findViewById(R.id.settings_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
