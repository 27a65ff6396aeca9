/*
 * Settings screen for three notification switches: event updates, the iftar alarm and the reminder
 * of the day. onCreate reads the user id, member status, stored on/off values and the iftar hour
 * and minute from the session, then sets each toggle to match. The event and reminder toggles send
 * the new state to the server in a background task and save it to the session only on a "success"
 * reply. Afterwards each task compares the saved value with the request and, if they differ, flips
 * the toggle back and shows a dialog. The iftar toggle stays on the device: it saves the flag and
 * schedules or cancels a one-shot wake-up alarm aimed at AlarmReceiver.
 */
package com.obrabex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlarmReceiver;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.SessionManager;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends Activity {
	ImageView back;
	ToggleButton events_toggle,iftar_toggle,reminder_toggle;
	Intent notification_intent;
	Home alarm;
	ProgressDialog pd;
	JSONObject jobj;
	/**
	 * The *_toggle_status values are read from the session once in onCreate, while the
	 * *_on_off_status values hold what the latest tap asked for and are read by the tasks.
	 */
	String event_toggle_status,iftar_toggle_status,reminder_toggle_status;
	String block_status,user_status,rem_on_off_status;
	String event_on_off_status;
	
	
	/**
	 * Raw server replies, written in doInBackground and parsed in onPostExecute.
	 */
	String event_notification_status,reminder_notification_status;
	
	String iftar_on_off_status;
	String iftar_hours,iftar_minutes;
	/**
	 * Iftar time as parsed from the session, used by onalarm to place the alarm.
	 */
	int hours,minutes;
	
	// Session Manager Class
	SessionManager session;
	HashMap<String, String> user ;
	String userid, uname,login_type;
	
	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	/**
	 * Request code shared by setAlarm and offAlarm, so both build a matching PendingIntent for the
	 * same receiver.
	 */
	static final int RQS_1 = 1;
	
	protected ConnectionDetector cd;
	protected AlertDialogManager alert = new AlertDialogManager();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification);

		 // Get a reference to the AlarmManager
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm = new Home();
        
		
		cd = new ConnectionDetector(getApplicationContext());
		// Session class instance
		session = new SessionManager(getApplicationContext()); 
		// get user data from session
		user = session.getUserDetails();
		 // get user data from session
		  userid = user.get("uid");
		   uname = user.get("username");
		   user_status=user.get("member");
		   event_toggle_status = user.get("event");
		   iftar_toggle_status = user.get("iftar");
		   reminder_toggle_status = user.get("remainder");
		   Log.i("reminder_toggle_status", "reminder_toggle_status is: "+reminder_toggle_status);
		   Log.i("event_toggle_status", "event_toggle_status is: "+event_toggle_status);
		   Log.i("iftar_toggle_status", "iftar_toggle_status is: "+iftar_toggle_status);
		   Log.i("notification user_status", "user_status is: "+user_status);
		   
		   iftar_hours = user.get("hours");
		   // The session must hold a numeric "hours" string, because Integer.parseInt throws on
		   // null or non-digits and onCreate would stop here.
		   hours = Integer.parseInt(iftar_hours);
		   Log.i("iftar_hours", "iftar_hours is : "+iftar_hours);
		   Log.i("hours", "hours is : "+hours);
		   iftar_minutes = user.get("minutes");
		   Log.i("iftar_minutes", "iftar_minutes is : "+iftar_minutes);
		   minutes = Integer.parseInt(iftar_minutes);
		   Log.i("minutes", "minutes is : "+minutes);
		   
		   Log.i("userid", "userid is : "+userid);
		   Log.i("uname", "uname is : "+uname);
		   Log.i("iftar_hours", "iftar_hours is : "+iftar_hours);
		   Log.i("iftar_minutes", "iftar_minutes is : "+iftar_minutes);
		   
		back = (ImageView) findViewById(R.id.notification_back_iv);
		events_toggle = (ToggleButton) findViewById(R.id.notification_event_updates_toggle);
		iftar_toggle = (ToggleButton) findViewById(R.id.notification_iftar_alarm_toggle);
		reminder_toggle = (ToggleButton) findViewById(R.id.notification_rod_toggle);
		
		
		///////////Setting the status for checked or unchecked///////
		if (event_toggle_status.equals("on")) {
			events_toggle.setChecked(true);
		}
		else{
			events_toggle.setChecked(false);
		}
		
		if (iftar_toggle_status.equals("on")) {
			iftar_toggle.setChecked(true);
		}
		else{
			iftar_toggle.setChecked(false);
		}
		
		if (reminder_toggle_status.equals("on")) {
			reminder_toggle.setChecked(true);
		}
		else{
			reminder_toggle.setChecked(false);
		}
		
 		// Starts Settings as a new activity rather than finishing this one.
 		back.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				notification_intent = new Intent(Notification.this, Settings.class);
				startActivity(notification_intent);
				
			}
		});


	}
/////////on/off on Reminder_events_toggle Notifications/////////
	public void onEventsAlarmToggleClicked(View view) {
		// Is the toggle on?
		boolean on = ((ToggleButton) view).isChecked();

		// Both branches differ only in the status value; each sends the new state to the server
		// when a connection is available.
		if (on) {
			event_on_off_status = "on";
			Log.i("info", "push Notification is on!-> "+event_toggle_status);
			if (!cd.isConnectingToInternet()) {
				alert.showAlertDialog(Notification.this,
						"Internet Connection Error",
						"Please connect to working Internet connection",
						false);
			} else {
				new eventNotification().execute("");
			}
			
		} else {
			event_on_off_status = "off";
			Log.i("info", "push Notification  is off!->" + event_on_off_status);
			if (!cd.isConnectingToInternet()) {
				alert.showAlertDialog(Notification.this,
						"Internet Connection Error",
						"Please connect to working Internet connection",
						false);
			} else {
				new eventNotification().execute("");
			}
			
		}
	}
/////////on/off on iftar Alarm Notifications/////////
	public void onIftarAlarmToggleClicked(View view) {
		// Is the toggle on?
		boolean on = ((ToggleButton) view).isChecked();
		// This toggle needs no network; the session flag is saved before the alarm is scheduled or
		// cancelled.
		if (on) {
			iftar_on_off_status = "on";
			Log.i("iftar alarm ", "iftar alarm is on!-> "+iftar_on_off_status);
			
			session.iftarAlarm("on");
			onalarm();
			
			
		} else {
			iftar_on_off_status = "off";
			session.iftarAlarm("off");
			Log.i("iftar alarm ", "iftar alarm  is off!->" + iftar_on_off_status);
			offAlarm();
			}
		}
/////////on/off on Reminder Notifications/////////
	public void onReminderNotificationToggleClicked(View view) {
		// Is the toggle on?
		boolean on = ((ToggleButton) view).isChecked();

		if (on) {
			rem_on_off_status = "on";
			Log.i("rem_on_off_status ", "rem_on_off_status is on!-> "+rem_on_off_status);
			if (!cd.isConnectingToInternet()) {
				alert.showAlertDialog(Notification.this,
						"Internet Connection Error",
						"Please connect to working Internet connection",
						false);
			} else {
				new reminderNotification().execute("");
			}
			
		} else {
			rem_on_off_status = "off";
			Log.i("rem_on_off_status", "rem_on_off_status is off!->" + user.get("remainder"));
			if (!cd.isConnectingToInternet()) {
				alert.showAlertDialog(Notification.this,
						"Internet Connection Error",
						"Please connect to working Internet connection",
						false);
			} else {
				new reminderNotification().execute("");
			}
			
		}
	}
/////////////////Iftar Alarm//////////////

public void onalarm(){
	
	// Sets today's date to the saved hour and minute with zero seconds; if that moment is not
	// after now, it moves to tomorrow. For example, at 19:30 with a saved time of 18:45 the alarm
	// goes to 18:45 the next day, and an exact match also rolls forward because of the <= test.
	Calendar cal = Calendar.getInstance();
	
	Calendar calSet = (Calendar) cal.clone();
    calSet.set(Calendar.HOUR_OF_DAY, hours);
    calSet.set(Calendar.MINUTE, minutes);
    calSet.set(Calendar.SECOND, 0);
    calSet.set(Calendar.MILLISECOND, 0);

    /* set alarm for next day if the time had been passed */
    if (calSet.compareTo(cal) <= 0) {
        calSet.add(Calendar.DATE, 1);
    }

    setAlarm(calSet);
	
	   
}

public void offAlarm(){
	// rebuild the alarm's PendingIntent when it was not set on this screen
	if (pendingIntent == null) {
		Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
		pendingIntent = PendingIntent.getBroadcast(getBaseContext(), RQS_1, intent, 0);
	}
	alarmManager.cancel(pendingIntent);
}

private void setAlarm(Calendar targetCal){
	Log.i("Alarm set at ", "Alarm is set@"+targetCal);
	
	Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
    // With flags 0, an existing matching PendingIntent is reused, and set on the same
    // PendingIntent replaces any earlier alarm rather than adding a second one.
    pendingIntent = PendingIntent.getBroadcast(getBaseContext(), RQS_1, intent, 0);
    // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm fires once and is not
    // repeating.
    alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
    
}

	// eventNotification AsyncTask
	public class eventNotification extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			// Sends the user id, the requested state and the member status read in onCreate.
			event_notification_status = Services.getEventNotificationStatusResult(userid, event_on_off_status,user_status);
			Log.i("event_notification_status", "event_notification_status is:"+event_notification_status);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				// A null or non-JSON reply throws and is caught below; the check after the try
				// still runs, so the toggle is reverted in that case too.
				jobj = new JSONObject(event_notification_status);
				String status = jobj.getString("status");
				
				if (status.equals("success")) {
					// The local event status changes only after the server replies "success"; on
					// failure the toggle goes back to the stored value below.
					session.eventPushNotificationStatus(event_on_off_status);
					Log.i("session events_on_off_status", "events_on_off_status is: "+user.get("event"));
					
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Re-reads the session instead of using the map from onCreate. For example, with a
			// stored value of "off", a tap to "on" and a non-success reply, the session stays
			// "off", so the toggle is unchecked again and the dialog appears.
			String stored_status = session.getUserDetails().get("event");
			if (!event_on_off_status.equals(stored_status)) {
				events_toggle.setChecked(stored_status.equals("on"));
				alert.showAlertDialog(Notification.this, "Event Updates", "The setting could not be changed. Please try again", false);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

	}

	// reminderNotification AsyncTask
			public class reminderNotification extends AsyncTask<String, Void, Void> {

				@Override
				protected Void doInBackground(String... params) {

					// Same request shape as the event task, carrying the reminder's requested
					// state.
					reminder_notification_status = Services.getReminderNotificationStatusResult(userid, rem_on_off_status,user_status);
					Log.i("reminder_notification_status", "reminder_notification_status is:"+reminder_notification_status);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					try {

						// Parse or key failures fall to the catch blocks, leaving the session
						// unchanged.
						jobj = new JSONObject(reminder_notification_status);
						String status = jobj.getString("status");
						
						if (status.equals("success")) {
							// The local reminder status changes only when the server reports
							// success; on failure the toggle goes back to the stored value below.
							session.reminderPushNotificationStatus(rem_on_off_status);
							
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reverts the toggle whenever the saved reminder value differs from what this
					// tap requested.
					String stored_status = session.getUserDetails().get("remainder");
					if (!rem_on_off_status.equals(stored_status)) {
						reminder_toggle.setChecked(stored_status.equals("on"));
						alert.showAlertDialog(Notification.this, "Reminder of the Day", "The setting could not be changed. Please try again", false);
					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

			}

}
