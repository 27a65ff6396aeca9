/*
 * Wires three buttons to the login, sign-up and guest screens; each starts its screen on top of
 * Welcome, so Back returns here.
 */
package com.obrabex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Landing screen for a logged-out user: leads to Login, SignUp and Continue (guest).
 */
public class Welcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);

		open(R.id.welcome_login_btn, Login.class);
		open(R.id.welcome_signup_btn, SignUp.class);
		open(R.id.welcome_continue_btn, Continue.class);
	}

	/**
	 * Each listener captures its own screen class, so each button keeps its own target.
	 */
	private void open(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Welcome.this, screen));
			}
		});
	}
}
