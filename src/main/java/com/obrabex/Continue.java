package com.obrabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guest login screen: it takes a display name and a push registration id, sends both to the
 * server, and on success stores the session and opens Home.
 */
public class Continue extends Activity {
	// alert dialog manager object
	protected AlertDialogManager alert = new AlertDialogManager();
	// Connection detector class
	protected ConnectionDetector cd;
	// session manager class object
	SessionManager app_session;
	// UI components
	ImageView back,enter;
	EditText user_entered_name;
	// Gets your data from textboxes
	String username;
	String uid;
	// intent for movement to another page
	Intent intent;
	// gcm push id to communicate
	String regid = "";
	// push notification details
	String platform = "android",reminder_status,events_status;
	// for logging in user
	String continue_login_result,login_status;
	// progress dialog used in showing the spinning loading indeicator
	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.continue_login);
		// help to check the internet connectivity
		cd = new ConnectionDetector(getApplicationContext());
		// keep the session of user until manually logout
		app_session = new SessionManager(getApplicationContext());
		// getting the regisration id of android app (for push notifications)
	    regid = GCMRegistrar.getRegistrationId(this);
	    // The id is often empty on the first launch, because registration has not finished yet;
	    // the enter button checks for this case.
	    Log.i("notification regid", "notification regid is:"+regid);

		// find the id of the layout components
		back = (ImageView)findViewById(R.id.continue_back_iv);
		user_entered_name = (EditText)findViewById(R.id.continue_name_et);
		enter = (ImageView)findViewById(R.id.continue_enter_tv);
		
		// on click listener for back ImageView
		back.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// close this screen
		    	finish();
		    }
		});

        // on click listener for enter ImageView
        enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// username text
				username = user_entered_name.getText().toString();
				// check if username field is empty or not. if username field is empty it displays message to enter a valid username otherwise it allows user to login to the application
				if(username.length() == 0){
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Continue.this);
			        // set dialog message
			        alertDialogBuilder
			                .setMessage("Please enter your name")
			                .setCancelable(false)
			                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog,int id) {
			                        // if this button is clicked, close the dialog
			                    	dialog.cancel();
			                    }
			                });

			        AlertDialog alertDialog = alertDialogBuilder.create();
			        alertDialog.show();
				}else if(regid.length() == 0){
					// Registration runs asynchronously, so the read on the next line usually still
					// returns an empty id. The user has to tap enter again once the id has
					// arrived, and this tap does not log in.
					GCMRegistrar.register(Continue.this, CommonUtilities.SENDER_ID);
				    regid = GCMRegistrar.getRegistrationId(Continue.this);
				    Log.i("notification regid", "notification regid is:"+regid);
				    alert.showAlertDialog(Continue.this, "Please wait", "The device is registering for notifications. Please try again", false);
				}else{
					// check the internet connectivity. if connection error occurs it sends a connection failure message to app user
					if(!cd.isConnectingToInternet()){
						// function for showing connection error message dialog box to the user
						alert.showAlertDialog(Continue.this, "Internet Connection Error","Please connect to working Internet connection", false);
					}else{
						// sends the username and push reg id to the server
						new guestLogin().execute("");
					}
				}
				
				
			}
		});
		
	
	}
	
	/**
	 * This task writes continue_login_result on the worker thread and reads it in onPostExecute on
	 * the UI thread; the AsyncTask ordering makes that read see the written value.
	 */
	public class guestLogin extends AsyncTask<String, Void, Void> {
		
		@Override
		  protected void onPreExecute() {
		   super.onPreExecute();
		   pd = ProgressDialog.show(Continue.this,"","loading...");
		   
		  }
		

		@Override
		  protected Void doInBackground(String... params) {
		   
			// sends username and push reg id to the server
			continue_login_result = Services.getGuestLoginDetails(username, regid);
		   
		   Log.i("continue_login_result", "continue_login_result is:"+continue_login_result);
		   return null;
		   
		   

		 }
		
		@Override
		  protected void onPostExecute(Void result) {
		   super.onPostExecute(result);
		   pd.dismiss();
		   
			// A null or non-JSON server response ends up in the catch blocks, which tell the
			// user; the dialog is already gone and the user stays on this screen.
			try {
				// getting the response from the server that contains the status of login like whether user is logged in or not
						JSONObject jobj = new JSONObject(continue_login_result);

						// check status of login 
						if(jobj.getString("status").equals("success"))
						{
							JSONObject jobj1 = jobj.getJSONObject("userdetails");
							
							String name = jobj1.getString("name");
							// This local login_status hides the field of the same name, so the
							// field is never assigned.
							String login_status = jobj1.getString("status");
							String userid = jobj1.getString("id");
						    reminder_status = jobj1.getString("reminder_status");
						    events_status = jobj1.getString("event_status");
						    
						    Log.i("name", "name is: "+name);
						    Log.i("login_status", "login_status is: "+login_status);
						    
						    
						    // The email and picture arguments are empty strings for a guest, and
						    // iftarAlarm is set to "off" after the session is created.
						    app_session.createLoginSession(userid, name, "", "",regid, platform,login_status,reminder_status,events_status);
						    app_session.iftarAlarm("off");
						    
						    intent = new Intent(Continue.this, Home.class);
						    startActivity(intent);
							}
					    
					}/* check status of login end*/
				    catch (JSONException e)
				    {
						e.printStackTrace();
						alert.showAlertDialog(Continue.this, "Server Error", "Please try again", false);
					} catch(Exception e){
						e.printStackTrace();
						alert.showAlertDialog(Continue.this, "Server Error", "Please try again", false);
					}
		  }
	}
	
}
