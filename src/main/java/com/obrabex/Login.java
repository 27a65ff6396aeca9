/*
 * Signs a user in. A tap on login checks the email and password fields, makes sure a push
 * registration id exists and checks connectivity. It then runs the login task, which sends the
 * credentials and id to the server off the UI thread. On a "success" reply the task saves the
 * reply's user details to the session and opens Home; any other reply shows the server's message
 * or a server error. The forgot-password dialog checks only that its field is non-empty before
 * showing a "password sent" popup.
 */
package com.obrabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {
	/**
	 * login and forgot_password are images used as buttons through click listeners.
	 */
	ImageView back, login, forgot_password;
	Intent login_intent;
	
	/**
	 * Created in the task's onPreExecute and dismissed in its onPostExecute.
	 */
	ProgressDialog pd;

	/**
	 * jobj holds the whole server reply and jobj1 its nested "userdetail" object.
	 */
	JSONObject jobj,jobj1;

	/**
	 * login_email and login_password are captured on the UI thread at tap time and read by
	 * doInBackground; login_details is written there and parsed in onPostExecute.
	 */
	String login_email,login_password,login_details;
	/**
	 * Filled from the "userdetail" object and passed in this order to createLoginSession.
	 */
	String result_userid, result_username, result_email, result_profile_pic, result_regid, result_platform, login_status, reminder_status, events_status;
	EditText email, password;
	protected ConnectionDetector cd;
	protected AlertDialogManager alert = new AlertDialogManager();
	private Context context;
	HashMap<String, String> user;
	// Session Manager Class
	SessionManager app_session;
    
 // Register ID of device
 	String regid="";
 	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_new);
		
		app_session = new SessionManager(getApplicationContext());
		
		// An empty id here sends the next valid login tap into the registration branch instead of
		// the network call.
		regid = GCMRegistrar.getRegistrationId(this);
		Log.i("notification regid", "notification regid is:"+regid);
		
		back = (ImageView) findViewById(R.id.header_back);
		login = (ImageView) findViewById(R.id.login_login_iv);
		email = (EditText) findViewById(R.id.login_email_et);
		password = (EditText) findViewById(R.id.login_password_et);
		forgot_password = (ImageView) findViewById(R.id.login_forgot_password_iv);
		
		

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Login.this.finish();
				
			}
		});
		
		forgot_password.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The empty content argument is not shown; only the header text appears in the
				// dialog.
				ShowDialog(Login.this, "Forgotten Password?", "");
				
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Values are taken exactly as typed, so the length checks below reject only truly
				// empty fields.
				login_email = email.getText().toString();
				login_password = password.getText().toString();
				// The checks run in order (email, password, registration id, connectivity), and
				// the first one that fails shows its dialog and stops the attempt.
				if (login_email.length() == 0) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							Login.this);
					alertDialogBuilder
							.setMessage("Please enter your email id")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} else if (login_password.length() == 0) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							Login.this);
					alertDialogBuilder.setMessage("Please enter password")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					
				} else if (regid.length() == 0) {
					// The id is read again right after registering; if it is still empty, the next
					// tap repeats this branch.
					GCMRegistrar.register(Login.this, CommonUtilities.SENDER_ID);
				    regid = GCMRegistrar.getRegistrationId(Login.this);
				    Log.i("notification regid", "notification regid is:"+regid);
				    alert.showAlertDialog(Login.this, "Please wait", "The device is registering for notifications. Please try again", false);
				    
				}else {

					// A new detector is built on each attempt that passes the field checks, so
					// connectivity is tested at tap time.
					cd = new ConnectionDetector(getApplicationContext());
					if (!cd.isConnectingToInternet()) {
						alert.showAlertDialog(Login.this,
								"Internet Connection Error",
								"Please connect to working Internet connection", false);
					} else {
						// The string argument is ignored by doInBackground, which reads the shared
						// fields instead.
						new login().execute("");
						}
					}

			}
		});
		
}

	public void ShowDialog(final Activity activity,String header, String content) {

		// Builds a custom dialog from its own layout; the transparent window background leaves
		// only the layout's drawing visible.
		final Dialog dialogue = new Dialog(activity);
		dialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogue.setContentView(R.layout.forgot_password_new);

		// This local view shadows the activity's email field and belongs to the dialog.
		final TextView email = (TextView) dialogue.findViewById(R.id.fp_text_et);
		TextView heading = (TextView) dialogue
				.findViewById(R.id.forgotpassword_text);
		
		Button confirmbutton = (Button) dialogue.findViewById(R.id.fp_ok_iv);

		heading.setText(header);
		confirmbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before the check, so after an empty entry the user must reopen
				// it from the forgot-password button.
				dialogue.cancel();
				if(email.getText().toString().length()==0){
					Toast.makeText(Login.this,"Please enter email", Toast.LENGTH_SHORT).show();
				}
				else{
					passwordSent(Login.this, "Password Sent",
							"Your password has been sent to your email.Please check it and login again");
				}
			}
		});

		dialogue.show();
	}
	
	//////////////Dialog shown after the password has been sent/////////
		public void passwordSent(final Activity activity,String header,String content) {

			// Shows a second custom dialog with the given header and content; its button only
			// closes it.
			final Dialog dialogue = new Dialog(activity);
			dialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialogue.setContentView(R.layout.password_sent_popup);
			TextView text = (TextView) dialogue.findViewById(R.id.passwordverification_text);
			TextView heading = (TextView) dialogue.findViewById(R.id.psp_sent_tv);
			
			Button confirmbutton = (Button) dialogue
					.findViewById(R.id.passwordverification_ok);
			
			text.setText(content);
			heading.setText(header);
			confirmbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					dialogue.cancel();
				
				}
			});
			
			dialogue.show();
		}
	
	// login AsyncTask
	public class login extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			// Runs on a background thread, so it must not touch views; the reply string is handed
			// to onPostExecute through login_details.
			login_details = Services.getLoginDetailsResult(login_email,
					login_password,regid);
			Log.i("login_details", "login_details" + login_details);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// pd is always set here, because onPreExecute runs before the background work starts.
			pd.dismiss();

			try {
				
				// A null or non-JSON reply makes this throw; the catch blocks tell the user, who
				// stays on this screen.
				jobj = new JSONObject(login_details);
				// getString throws if the key is absent, which lands in the JSONException catch
				// below.
				String status = jobj.getString("status");
				String message = jobj.getString("message");
				
				// Exact, case-sensitive match; any other status shows the server's message
				// instead.
				if (status.equals("success")) {
				
					// Any missing key in this object throws before createLoginSession runs, so the
					// session is written only when every field is present.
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
					
					
					
					Log.i("Login","login successful"+jobj1.getString("profilepic"));
						
					app_session.createLoginSession(result_userid, result_username, result_email, result_profile_pic,result_regid,result_platform,login_status,reminder_status,events_status);
					// After each successful login the iftar alarm flag is reset to "on" and the
					// reminder alert status to "1".
					app_session.iftarAlarm("on");
					app_session.remAlertStatus("1");
					
					// Login itself is not finished here before Home starts.
					login_intent = new Intent(Login.this, Home.class);
					startActivity(login_intent);
					
					}
				else{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Login.this);
					alertDialogBuilder.setMessage(" "+message).setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
				}
			}catch (JSONException e) {
			e.printStackTrace();
			alert.showAlertDialog(Login.this, "Server Error", "Please try again", false);
			}catch (Exception e) {
				e.printStackTrace();
				alert.showAlertDialog(Login.this, "Server Error", "Please try again", false);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before doInBackground starts, with no title.
			pd = ProgressDialog.show(Login.this, "", "loading...");
		
		}

	}



}
