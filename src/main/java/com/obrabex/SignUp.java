/*
 * Collects a username, email and password, checks them on the UI thread, and sends them with the
 * device's push registration id to a sign-up service from a background task. onCreate requests GCM
 * registration and wires the three click targets. The sign-up button starts the signup task only
 * when the form is complete, the registration id is non-empty and a connection is available. The
 * task reads its inputs from activity fields set just before it starts and leaves the raw response
 * in signup_details. onPostExecute then parses that response, stores the login session and opens
 * Home on success.
 */
package com.obrabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends Activity {
	ImageView signup_2, back;

	EditText uname, email, password;

	/**
	 * The click handler fills signup_uname, signup_email and signup_password before the task
	 * starts, and signup_details holds the raw server response; both sides of the signup task
	 * share these fields.
	 */
	String signup_details, signup_uname, signup_email, signup_password;
	JSONObject jobj, jobj1;
	ProgressDialog pd;

	Intent login_intent, signup_intent;
	SessionManager app_session;
	String result_userid, result_username, result_email,
			result_profile_pic, result_regid, result_platform, login_status,
			reminder_status, events_status;
	HashMap<String, String> user;

	TextView login_tv;

	protected ConnectionDetector cd;
	/**
	 * Starts empty and is filled from GCMRegistrar in onCreate, then again on a sign-up tap while
	 * it stays empty; an empty value keeps the network call from starting.
	 */
	String regid = "";

	LinearLayout alrdy_reg;

	protected AlertDialogManager alert = new AlertDialogManager();

	Activity view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.signup_new);

		login_tv = (TextView) findViewById(R.id.sign_up_login_tv);
		login_tv.setPaintFlags(login_tv.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);

		app_session = new SessionManager(getApplicationContext());

		// Registration is requested on every create; the id read right after may still be empty,
		// which is why the sign-up tap checks regid again.
		GCMRegistrar.register(this, CommonUtilities.SENDER_ID);

		// Get GCM registration id
		regid = GCMRegistrar.getRegistrationId(this);

		Log.i("notification regid", "notification regid is:" + regid);

		back = (ImageView) findViewById(R.id.header_back);

		signup_2 = (ImageView) findViewById(R.id.sign_up_signup_iv);

		uname = (EditText) findViewById(R.id.sign_up_uname_et);
		email = (EditText) findViewById(R.id.sign_up_email_et);
		password = (EditText) findViewById(R.id.sign_up_password_et);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		signup_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in fields rather than locals because doInBackground reads them later on
				// another thread.
				signup_uname = uname.getText().toString();
				signup_email = email.getText().toString();
				signup_password = password.getText().toString();

				// A missing name, or an email with no password, asks for valid data; a name with
				// no email asks for the email. Only a full form passes on to the registration id
				// check and the network call.
				if (signup_uname.length() == 0 || signup_email.length() != 0
						&& signup_password.length() == 0) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SignUp.this);
					alertDialogBuilder.setMessage("Please enter valid data")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} else if (signup_uname.length() != 0
						&& signup_email.length() == 0) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SignUp.this);
					alertDialogBuilder.setMessage("Please enter valid email id")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				} else if (regid.length() == 0) {

					// Retries registration and rereads the id but does not start the network call;
					// the user must tap again, and only a tap made while regid is non-empty
					// reaches the network branch.
					GCMRegistrar.register(SignUp.this, CommonUtilities.SENDER_ID);

					// Get GCM registration id
					regid = GCMRegistrar.getRegistrationId(SignUp.this);

					Log.i("notification regid", "notification regid is:" + regid);
					alert.showAlertDialog(SignUp.this, "Please wait",
							"The device is registering for notifications. Please try again", false);

				} else {
					// Connectivity is checked on each tap, just before the task would start, so a
					// lost connection shows an alert instead of sending a request.
					cd = new ConnectionDetector(getApplicationContext());
					if (!cd.isConnectingToInternet()) {
						alert.showAlertDialog(
								SignUp.this,
								"Internet Connection Error",
								"Please connect to working Internet connection",
								false);
					} else {
						// The parameter string is ignored; doInBackground takes all its inputs
						// from the activity's fields.
						new signup().execute("");
					}

				}

			}
		});
		alrdy_reg = (LinearLayout) findViewById(R.id.sign_up_login_ll);
		alrdy_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				login_intent = new Intent(SignUp.this, Login.class);
				startActivity(login_intent);

			}
		});

	}

	/**
	 * Runs the sign-up request off the UI thread: onPreExecute and onPostExecute run on the UI
	 * thread and handle the progress dialog and every alert, while doInBackground only stores the
	 * response string.
	 */
	public class signup extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Kept in the pd field so onPostExecute can dismiss it before any result or error
			// dialog is shown.
			pd = ProgressDialog.show(SignUp.this, "", "loading...");
		}

		@Override
		protected Void doInBackground(String... params) {

			// The network call runs on the worker thread, and its result is left in signup_details
			// for onPostExecute.
			signup_details = Services.getSignUpResult(signup_uname,
					signup_email, signup_password, regid);
			Log.i("signup_uname", "uname is:" + signup_uname);
			Log.i("signup_email", "email is:" + signup_email);
			Log.i("signup regid", "regid is:" + regid);
			Log.i("signup signup_details", "signup_details is:"
					+ signup_details);

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {

				// A null or non-JSON response, or a missing key, throws here. The catch blocks
				// below tell the user after the progress dialog closes.
				jobj = new JSONObject(signup_details);
				// Both keys are required, so a response that has a status but no message still
				// ends in the catch block.
				String status = jobj.getString("status");
				String message = jobj.getString("message");

				// Any status other than the exact string success, including one in a different
				// case, takes the failure branch and shows the server's message.
				if (status.equals("success")) {
					// All nine userdetail keys must be present; a single missing key throws before
					// createLoginSession runs, so no partial session is stored.
					jobj1 = jobj.getJSONObject("userdetail");
					result_userid = jobj1.getString("userid");
					result_username = jobj1.getString("username");
					result_email = jobj1.getString("email");
					result_profile_pic = jobj1.getString("profilepic");
					result_regid = jobj1.getString("regid");
					result_platform = jobj1.getString("platform");
					login_status = jobj1.getString("status");
					reminder_status = jobj1.getString("reminder_status");
					events_status = jobj1.getString("event_status");
					app_session.createLoginSession(result_userid,
							result_username, result_email, result_profile_pic,
							result_regid, result_platform, login_status,
							reminder_status, events_status);

					// A new account starts with the iftar alarm switched off in the session.
					app_session.iftarAlarm("off");

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SignUp.this);
					alertDialogBuilder
							.setMessage("Registered successfully")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											// Home opens only when the user taps Ok, by which
											// point the session above has already been stored.
											signup_intent = new Intent(
													SignUp.this, Home.class);
											startActivity(signup_intent);
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							SignUp.this);
					// The server's message is shown as given, with a leading space.
					alertDialogBuilder.setMessage(" " + message)
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors and missing keys end here with a retry alert.
				alert.showAlertDialog(SignUp.this, "Server Error", "Please try again", false);
			} catch (Exception e) {
				e.printStackTrace();
				// Any other exception thrown while handling the response ends in the same retry
				// alert, so the user still gets a message after the progress dialog closes.
				alert.showAlertDialog(SignUp.this, "Server Error", "Please try again", false);
			}

		}
	}
}
