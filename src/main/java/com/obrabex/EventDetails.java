/*
 * Fetches one event by id from the server, shows it, and lets the user pass the event's date and
 * title to a calendar app. onCreate reads the id from the launching intent, binds the views and,
 * when a connection is reported, starts eventDetails. Its background step stores the raw reply in
 * event_details, and its UI-thread step parses that JSON into the text views. The add-to-calendar
 * listener reads the date back from the time view, so it can only work after that parse has filled
 * it. The three AsyncTasks share the pd field for their loading dialogs, and the logout tasks send
 * the session's userid.
 */
package com.obrabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.ImageLoader;
import com.obrabex.helpers.SessionManager;
import com.obrabex.views.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetails extends Activity {
	
	// alert dialog manager object
	protected AlertDialogManager alert = new AlertDialogManager();
	// Connection detector class
	protected ConnectionDetector cd;
	
	// UI components
	ImageView back,add_to_calendar;
	// user details
	String uname,userid,event_toggle_status,reminder_toggle_status,iftar_toggle_status;
	// UI components
	TextView title,description,time,location,organised_by;
	
	// profile pic loader
	ImageLoader image_loader;
	// profile pic view
	CircularImageView slideholder_profile_iv;
	
	// session manager
	SessionManager session;
	// Progress dialog place
	ProgressDialog pd;
	// server results and event data
	String logout_details_result,guest_logout_details_result,event_details,event_id,event_notification_status,reminder_notification_status;
	// Intent 
	Intent notification_intent;
	
	// user stored in session
	HashMap<String, String> user;
	
	// event details json object
	JSONObject jobj;
	
	// calendar 
	Cursor cursor;
	Locale locale;
	Context context;
	ContentResolver contentResolver;
	ContentValues contentEvent;
	
	// event date and time
	long calID = 3,startMillis = 0,endMillis=0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android requires window features to be requested before content is set, so
		// requestWindowFeature has to stay above this call.
		setContentView(R.layout.event_detail_slider);
		
		context = this.getApplicationContext();
		
		image_loader = new ImageLoader(EventDetails.this);
		// help to check the internet connectivity
		cd = new ConnectionDetector(getApplicationContext());
		// the logged-in user, for the logout tasks
		session = new SessionManager(getApplicationContext());
		// This is a plain HashMap lookup, so userid is null if the session map has no "uid" entry,
		// and that null goes to the logout calls.
		user = session.getUserDetails();
		userid = user.get("uid");
		
		contentResolver = context.getContentResolver();
		contentEvent = new ContentValues();
		
		Calendar calBeginTime = Calendar.getInstance();
	    // Seconds and milliseconds keep their values from getInstance, so the result varies
	    // slightly between runs.
	    calBeginTime.set(2014, Calendar.OCTOBER, 14, 7, 30);
	    // The date is fixed and read in the device's default time zone.
	    startMillis = calBeginTime.getTimeInMillis();
	    
	    Calendar calEndTime = Calendar.getInstance();
	    calEndTime.set(2014, Calendar.OCTOBER, 14, 8, 45);
	    endMillis = calEndTime.getTimeInMillis(); 
		
		
		// If the launching intent has no "eid" extra this is null, and that null is what
		// eventDetails sends to the server.
		event_id = getIntent().getStringExtra("eid");
		
		Log.i("event_id", "event_id is: "+event_id);
		
		back = (ImageView)findViewById(R.id.event_details_back_tv);
		add_to_calendar = (ImageView)findViewById(R.id.event_details_add_to_calendar_iv);
		title = (TextView)findViewById(R.id.event_details_title_tv);
		description = (TextView)findViewById(R.id.event_details_description_stataus_tv);
		time = (TextView)findViewById(R.id.event_details_time_status_tv);
		location = (TextView)findViewById(R.id.event_details_location_stataus_tv);
		organised_by = (TextView)findViewById(R.id.event_details_organisedby_stataus_tv);
		slideholder_profile_iv = (CircularImageView)findViewById(R.id.slideholder_profile_iv);
		
		
		// The slider's profile picture comes from this fixed address, not from the session.
		image_loader.DisplayImage("https://profiles.example/sample-user/picture?type=large", slideholder_profile_iv);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		/* on click listener for add to calendar in slider layout start*/
		add_to_calendar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// getInstance starts at the current moment. setTime then replaces it with the
				// parsed date at midnight in the default zone, so "2024-03-23" becomes 00:00 local
				// time on 23 March.
				Calendar cal = Calendar.getInstance(); 
				try {
					// the event's date as the server sends it, e.g. 2024-03-23
					cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(time.getText().toString()));
				} catch (ParseException e) {
					// the event has not loaded yet
					e.printStackTrace();
					return;
				}
				// An ACTION_EDIT intent with the event item type opens a calendar app's edit
				// screen filled from these extras. Nothing is stored until the user saves there.
				Intent intent = new Intent(Intent.ACTION_EDIT); 
				intent.setType("vnd.android.cursor.item/event"); 
				intent.putExtra("beginTime", cal.getTimeInMillis()); 
				intent.putExtra("allDay", true); 
				// The end is one hour after the start: 60*60*1000 = 3,600,000 ms. The event has a
				// date and no time, so it is an all-day entry on that date.
				intent.putExtra("endTime", cal.getTimeInMillis()+60*60*1000); 
				intent.putExtra("title", title.getText().toString()); 
				startActivity(intent); 
				
			}
		});
		/* on click listener for add to calendar in slider layout end*/
		
		if(!cd.isConnectingToInternet())
		{
		
			// function for showing connection error message dialog box to the user
			alert.showAlertDialog(EventDetails.this, "Internet Connection Error","Please connect to working Internet connection", false);
			
		}else{

			// The reply is fetched off the UI thread. The views are filled only in onPostExecute,
			// which runs back on the UI thread.
			new eventDetails().execute("");
			
		}
				

		
	}
	
	/**
	 * Writes an event straight into the calendar provider instead of going through an editor
	 * screen. It uses calendar id 1, the given start and end times and the device's time-zone id.
	 * CalendarContract exists only from API 14, which is why the NewApi lint check is suppressed.
	 */
	@SuppressLint("NewApi")
	 public   void addEvent(Context ctx,String title,Calendar startime,Calendar endtime)
     {
         Log.d("evnt", "AddUsingContentProvider.addEvent()");
         ContentResolver contentResolver = ctx.getContentResolver();
         ContentValues calEvent = new ContentValues();
         calEvent.put(CalendarContract.Events.CALENDAR_ID, 1);
         calEvent.put(CalendarContract.Events.TITLE, title);
         calEvent.put(CalendarContract.Events.DTSTART, startime.getTimeInMillis());
         calEvent.put(CalendarContract.Events.DTEND, endtime.getTimeInMillis());
         calEvent.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

         // The returned URI ends in the new event's row id. A null URI makes the next line throw.
         Uri uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, calEvent);
         Integer.parseInt(uri.getLastPathSegment());

     }
		
	/**
	 * Runs in three steps. onPreExecute shows the dialog on the UI thread, doInBackground makes
	 * the network call, and onPostExecute parses the reply on the UI thread.
	 */
	public class eventDetails extends AsyncTask<String, Void, Void> {
		
		@Override
		  protected void onPreExecute() {
		   super.onPreExecute();
		   pd = ProgressDialog.show(EventDetails.this,"","loading...");
		   
		  }
		

		@Override
		  protected Void doInBackground(String... params) {
			
		   event_details = Services.getIndividualEventDetails(event_id);
		   
		   Log.i("event_details", "event_details is: "+event_details);
		   return null;

		 }
		
		@Override
		  protected void onPostExecute(Void result) {
				
		   super.onPostExecute(result);
		
		   // The dialog is dismissed before parsing, so it closes even when the reply is null or
		   // malformed and the catch blocks handle it.
		   pd.dismiss();
		   try {
			    String event_title,event_description,event_time,event_organised_by,event_location;
			   
				// getting the event details from the server response
				 jobj = new JSONObject(event_details);
				 
				 event_title = jobj.getString("event_name");
				 event_description = jobj.getString("event_description");
				 event_time = jobj.getString("event_date");
				 event_organised_by = jobj.getString("event_organiser");
				 event_location = jobj.getString("event_venue");
				
				 // Only the first character is upper-cased, so "main hall" becomes "Main hall". An
				 // empty name or venue makes charAt(0) throw StringIndexOutOfBoundsException,
				 // which the general catch reports as a server error.
				 String event_name_capital = Character.toUpperCase(event_title.charAt(0)) + event_title.substring(1);
				 String event_location_capital = Character.toUpperCase(event_location.charAt(0)) + event_location.substring(1);
				 
				 title.setText(event_name_capital);
				 description.setText(event_description);
				 // The raw date string stays in this view because the add-to-calendar listener
				 // parses it later with the yyyy-MM-dd pattern. Changing what is shown here
				 // changes what that listener can parse.
				 time.setText(event_time);
				 organised_by.setText(event_organised_by);
				 location.setText(event_location_capital);
			    
			}
		    catch (JSONException e)
		    {
				e.printStackTrace();
				alert.showAlertDialog(EventDetails.this, "Server Error", "Please try again", false);
			} catch(Exception e){
				e.printStackTrace();
				alert.showAlertDialog(EventDetails.this, "Server Error", "Please try again", false);
			}
			    
		   
		  }

	}
	
	/**
	 * Sends the guest logout request for userid. Only a status of exactly "sucess" clears the
	 * session and returns to Welcome. Any other status is logged, and parse failures only print a
	 * stack trace, so the user stays on this screen.
	 */
	public class guestLogout extends AsyncTask<String, Void, Void> {
		
		@Override
		  protected void onPreExecute() {
		   super.onPreExecute();
		   pd = ProgressDialog.show(EventDetails.this,"","loading...");
		   
		  }
		

		@Override
		  protected Void doInBackground(String... params) {
			
		   guest_logout_details_result = Services.getGuestLogoutResult(userid);
		   
		   
		   Log.i("guest_logout_details_result", "guest_logout_details_result is:"+guest_logout_details_result);
		   return null;

		 }
		
		@Override
		  protected void onPostExecute(Void result) {
				
		   super.onPostExecute(result);
		
		   try {
			   // Here dismiss sits inside the try, unlike in eventDetails. A reply that fails to
			   // parse still reaches this line first, so the dialog closes either way.
			   pd.dismiss();
				// getting status of logout from the server response
				JSONObject jobj = new JSONObject(guest_logout_details_result);
				String status = jobj.getString("status");
				
				// check status of logout 
				if(status.equals("sucess"))
				{
					session.logoutUser();
					
					notification_intent = new Intent(EventDetails.this,Welcome.class);
					// CLEAR_TOP removes any activities stacked above an existing Welcome, so after
					// logout the back button does not return to this screen.
					notification_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					notification_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(notification_intent);
				}else{
					Log.i("Log out error", "error");
				}
			    
			}/* check status of logout end*/
		    catch (JSONException e)
		    {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
			    
		   
		  }

	}
	
	
/**
 * Works like guestLogout but calls the member logout endpoint and shows a toast on success. Any
 * status other than "sucess" is dropped without a log entry.
 */
public class logoutUser extends AsyncTask<String, Void, Void> {
		
		@Override
		  protected void onPreExecute() {
		   super.onPreExecute();
		   pd = ProgressDialog.show(EventDetails.this,"","loading...");
		   
		  }
		

		@Override
		  protected Void doInBackground(String... params) {
			
		   logout_details_result = Services.getLogoutResult(userid);
		   
		   Log.i("logout_details_result", "logout_details_result is:"+logout_details_result);
		   return null;

		 }
		
		@Override
		  protected void onPostExecute(Void result) {
				
		   super.onPostExecute(result);
		
		   try {
			   pd.dismiss();
				// getting status of logout from the server response
				JSONObject jobj = new JSONObject(logout_details_result);
				String status = jobj.getString("status");
				
				// check status of logout 
				if(status.equals("sucess"))
				{
					session.logoutUser();
					
					// The toast uses the activity context and is shown before the Welcome screen
					// starts.
					Toast.makeText(EventDetails.this, "member logout", Toast.LENGTH_SHORT).show();
					
					notification_intent = new Intent(EventDetails.this,Welcome.class);
					notification_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					notification_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(notification_intent);
				}
			    
			}/* check status of logout end*/
		    catch (JSONException e)
		    {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
			    
		   
		  }

	}




}
