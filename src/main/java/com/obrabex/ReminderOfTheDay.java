/*
 * Shows today's date and the server's reminder for the logged-in user. onCreate reads the user id
 * from the session and, when a network is present, starts todaysReminder. Its worker step fetches
 * the reply into reminder_result, and its UI step parses it. A success status shows the reminder
 * field and any other status shows the server's message; an unreadable or missing reply leaves the
 * text as laid out.
 */
package com.obrabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.SessionManager;
import com.obrabex.helpers.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's reminder for the user, from the server.
 */
public class ReminderOfTheDay extends Activity {

	TextView date, reminder;
	String userid, reminder_result;
	ProgressDialog pd;
	protected ConnectionDetector cd;
	protected AlertDialogManager alert = new AlertDialogManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reminder_of_the_day);

		cd = new ConnectionDetector(getApplicationContext());
		userid = new SessionManager(getApplicationContext()).getUserDetails().get(SessionManager.KEY_UID);

		date = (TextView) findViewById(R.id.reminder_date_tv);
		reminder = (TextView) findViewById(R.id.reminder_text_tv);
		date.setText(Utils.currentTimeStamp());

		findViewById(R.id.reminder_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Offline, no request is made and the reminder text keeps its layout default, with only
		// the alert to tell the user.
		if (!cd.isConnectingToInternet()) {
			alert.showAlertDialog(ReminderOfTheDay.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			new todaysReminder().execute("");
		}
	}

	public class todaysReminder extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ReminderOfTheDay.this, "", "loading...");
		}

		@Override
		protected Void doInBackground(String... params) {
			// This is null when the request fails; the JSONObject constructor then throws and the
			// exception is only printed.
			reminder_result = Services.getTodaysReminder(userid);
			Log.i("reminder_result", "reminder_result is: " + reminder_result);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is closed before parsing, so a parse failure cannot leave it on screen.
			pd.dismiss();
			try {
				JSONObject jobj = new JSONObject(reminder_result);
				if (jobj.getString("status").equals("success")) {
					reminder.setText(jobj.getString("reminder"));
				} else {
					reminder.setText(jobj.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
