package com.obrabex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.google.android.gcm.GCMRegistrar;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.SessionManager;

public class Splash extends Activity {

	SessionManager session;
	Thread t;
	protected ConnectionDetector cd;

	
	protected AlertDialogManager alert = new AlertDialogManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_new);

		session = new SessionManager(getApplicationContext());

		cd = new ConnectionDetector(getApplicationContext());
		// When offline, only the dialog is shown. No receiver is registered and no timer thread
		// starts, so the splash stays on screen.
		if (!cd.isConnectingToInternet()) {
			alert.showAlertDialog(Splash.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);

		} else {

			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);

			// Registered only on the online path. onDestroy wraps unregisterReceiver in a try so
			// the offline path, where nothing was registered, does not crash.
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					CommonUtilities.DISPLAY_MESSAGE_ACTION));

			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(this);
			Log.i("reg", "reg :" + regId);

			// Check if regid already presents
			if (regId.equals("")) {
				// Registration is not present, register now with GCM
				GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
				// Get GCM registration id
				final String regId1 = GCMRegistrar.getRegistrationId(this);
				Log.i("myreg", "reg :" + regId1);
			} else if (!GCMRegistrar.isRegisteredOnServer(this)) {
				// Device is registered on GCM but not on the server;
				// the task is cancelled in onDestroy().
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}

			// Show the splash for a while, then open the next screen
			t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs in finally, so the next screen opens even if the sleep is
						// interrupted. The splash is not finished, so Back can return to it.
						if (session.isLoggedIn()) {
							Intent i = new Intent(Splash.this, Home.class);
							// regId is captured before any register call, so Home can receive an
							// empty string on first launch.
							i.putExtra("regid", regId);
							startActivity(i);
						} else {
							Intent i = new Intent(Splash.this, Welcome.class);
							startActivity(i);
						}

					}
				}
			});
			t.start();
		}

	}

	final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message extra is read but not used. getExtras throws a NullPointerException if
			// the broadcast has no extras.
			intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);

			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
		}

		super.onDestroy();
	}

}
