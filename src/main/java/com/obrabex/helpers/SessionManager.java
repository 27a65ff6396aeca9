package com.obrabex.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.obrabex.Login;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Wraps the private "ObraBexPrefs" file. Every setter writes through one shared editor and
 * commits, which writes synchronously on the calling thread.
 */
public class SessionManager {
	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	// Sharedpref file name
	private static final String PREF_NAME = "ObraBexPrefs";

	// All Shared Preferences Keys

	// below one is the key to verify whether user is logged in or not
	private static final String IS_LOGIN = "IsLoggedIn";

	/**
	 * These strings are the stored preference names. Renaming one leaves values stored earlier
	 * unreadable under the new name.
	 */
	public static final String KEY_iftar_alarm = "iftar";
	public static final String KEY_iftar_time_hours = "hours";
	public static final String KEY_iftar_time_minutes = "minutes";
	/**
	 * "London" is the preference key for the chosen location, not a default location.
	 */
	public static final String KEY_location_selected = "London";
	public static final String KEY_country = "country";
	public static final String KEY_city = "city";
	public static final String KEY_bio = "bio";
	public static final String KEY_phone = "phone";
	public static final String KEY_posts_count=   "posts_count";
	public static final String KEY_loves_count=  "loves_count";
	public static final String KEY_following= "following";
	public static final String KEY_followers=  "followers";
	public static final String KEY_inbox_count=   "inbox";
	
	public static final String KEY_reminder_notification_status = "remainder";
	public static final String KEY_login_status = "member";
	public static final String KEY_event_notification = "event";
	/**
	 * "0" is the preference key for the reminder alert status, not a stored value.
	 */
	public static final String KEY_rem_alert_status = "0";
	public static final String KEY_profilepic = "profilepic";
	public static final String KEY_XID = "xid";
	public static final String KEY_platform="platform";
	public static final String KEY_UID = "uid";
	public static final String KEY_blocked_status= "blocked_status";
	public static final String KEY_login_type = "logintype";
	// User email address or uname
	public static final String KEY_USERNAME = "username";
	// User email (make variable public to access from outside)
	public static final String KEY_email = "email";
	// User password
	public static final String KEY_PASSWORD = "password";

	// Constructor
	public SessionManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor serves the object's whole lifetime, so each commit also writes anything still
		// pending on it.
		editor = pref.edit();
	}

	public void setProfilePic(String url) {
		editor.putString(KEY_profilepic, url);

		Log.i("session url", "session url is : " + url );

		editor.commit();
	}
	
    public String getProfilePic() {
		// Falls back to a fixed logo URL when none is stored, whereas getUserDetails gives null
		// for the same key.
		return pref.getString(KEY_profilepic,"http://staging.vendor.example/charity/mobapp/logo.png" );
	}
	
	public void locationStatus(String location){
	// Storing true in pref's for indicating user is logged in
				editor.putBoolean(IS_LOGIN, true);
				
				//store location.
				editor.putString(KEY_location_selected, location);
				Log.i("session location", "session location is : " + location );
				// commit changes
				editor.commit();
}
	
	public void eventPushNotificationStatus(String event_push_status){
		// Storing true in pref's for indicating user is logged in
					editor.putBoolean(IS_LOGIN, true);
										
					//store event notification status..
					editor.putString(KEY_event_notification, event_push_status);
					Log.i("event_push_status", "event_push_status is:"
							+ event_push_status);
			
					// These three lines log the key names, not the stored values.
					Log.i("session alarm_status", "session alarm_status is : " + KEY_iftar_alarm );
					Log.i("session reminder_push_status", "session reminder_push_status is : " + KEY_reminder_notification_status);
					Log.i("session event_push_status", "session event_push_status is : " + KEY_event_notification);
							// commit changes
					editor.commit();
}
	
	public void reminderPushNotificationStatus(String reminder_push_status){
		// Storing true in pref's for indicating user is logged in
					editor.putBoolean(IS_LOGIN, true);
										
					//store reminder notification status..
					editor.putString(KEY_reminder_notification_status, reminder_push_status);
					Log.i("reminder_push_status", "reminder_push_status is:"
							+ reminder_push_status);
			
		
					// commit changes
					editor.commit();
}
	
	public void iftarAlarm(String alarm_status){
		// Storing true in pref's for indicating user is logged in
					editor.putBoolean(IS_LOGIN, true);
					//store iftar alarm status..
					editor.putString(KEY_iftar_alarm, alarm_status);
					Log.i("alarm_status", "alarm_status is:"
							+ alarm_status);
			
		
					// commit changes
					editor.commit();
}
	
	public void remAlertStatus(String rem_alert_status){
		// Storing true in pref's for indicating user is logged in
					editor.putBoolean(IS_LOGIN, true);
					//store alert status..
					editor.putString(KEY_rem_alert_status, rem_alert_status);
					Log.i("session rem_alert_status", "session rem_alert_status is : " + rem_alert_status );
					
			
		
					// commit changes
					editor.commit();
}
	
	
	public void iftarTimeHours(String iftar_time_hours){
		// Storing true in pref's for indicating user is logged in
					editor.putBoolean(IS_LOGIN, true);
					//store iftar time's hours..
					editor.putString(KEY_iftar_time_hours, iftar_time_hours);
					Log.i("session iftar_time_hours", "session iftar_time_hours is : " + iftar_time_hours );
					
			
					// commit changes
					editor.commit();
}
	
	
	public void iftarTimeMinutes(String iftar_time_minutes){
		// Storing true in pref's for indicating user is logged in
					editor.putBoolean(IS_LOGIN, true);
					//store iftar time's minutes..
					editor.putString(KEY_iftar_time_minutes,	iftar_time_minutes);
					Log.i("session KEY_iftar_time_minutes", "session iftar_time_minutes is : " + iftar_time_minutes );
					
			
					// commit changes
					editor.commit();
}
	
	/**
	 * Create login session
	 * */
	public void createLoginSession(String userid, String username, String email,
			String profilepic,String regid,String platform,String login_status,String reminder_status,String events_status) {
		
		// Storing true in pref's for indicating user is logged in
				editor.putBoolean(IS_LOGIN, true);

				// Storing name in pref
				editor.putString(KEY_USERNAME, username);
				editor.putString(KEY_UID, userid);
				editor.putString(KEY_XID,regid);
				// Storing email in pref
				editor.putString(KEY_email, email);
				editor.putString(KEY_platform,platform);
				//store profile pic..
				editor.putString(KEY_profilepic, profilepic);
				//store user login status..
				editor.putString(KEY_login_status, login_status);
				//store reminder notification status..
			    editor.putString(KEY_reminder_notification_status, reminder_status);
			    //store events notification status..
				editor.putString(KEY_event_notification,events_status);
	
				Log.i("susername1", "susername1 is : " + username );
				Log.i("userid", "userid is : " + userid );
				Log.i("semail1", "semail1 is : " + email );
				Log.i("regid", "regid is : " + regid );
				Log.i("platform", "platform is : " + platform );
				Log.i("sprofilepic1", "sprofilepic1 is : " + profilepic );
				Log.i("login_status","login_status is : "+login_status);
				
				// commit changes
				editor.commit();
	}

	/**
	 * Check login method wil check user login status If false it will redirect
	 * user to login page Else won't do anything
	 * */
	public void checkLogin() {
		// Check login status
		if (!this.isLoggedIn()) {
			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(_context, Login.class);
			// Closing all the Activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Add new Flag to start new Activity
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Staring Login Activity
			_context.startActivity(i);
		}

	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails() {
		// Every key is always present in the returned map. A value that was never stored comes
		// back as null, not an empty string.
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(KEY_XID, pref.getString(KEY_XID, null));
		user.put(KEY_UID, pref.getString(KEY_UID, null));
		user.put(KEY_email, pref.getString(KEY_email, null));
		user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
		user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
		user.put(KEY_platform, pref.getString(KEY_platform, null));
		user.put(KEY_profilepic, pref.getString(KEY_profilepic,null));
		user.put(KEY_blocked_status, pref.getString(KEY_blocked_status, null));
		user.put(KEY_city, pref.getString(KEY_city, null));
		user.put(KEY_bio, pref.getString(KEY_bio, null));
		user.put(KEY_country, pref.getString(KEY_country, null));
		user.put(KEY_phone, pref.getString(KEY_phone, null));
		user.put(KEY_posts_count, pref.getString(KEY_posts_count, null));
		user.put(KEY_loves_count, pref.getString(KEY_loves_count, null));
		user.put(KEY_following, pref.getString(KEY_following, null)); 
		user.put(KEY_followers,pref.getString(KEY_followers, null));
		user.put(KEY_inbox_count, pref.getString(KEY_inbox_count, null));
		user.put(KEY_login_type,pref.getString(KEY_login_type, null));
		user.put(KEY_event_notification,pref.getString(KEY_event_notification, null));
		user.put(KEY_rem_alert_status,pref.getString(KEY_rem_alert_status, null));
		user.put(KEY_iftar_alarm,pref.getString(KEY_iftar_alarm, null));
		user.put(KEY_iftar_time_hours,pref.getString(KEY_iftar_time_hours, null));
		user.put(KEY_iftar_time_minutes,pref.getString(KEY_iftar_time_minutes, null));
		user.put(KEY_login_status,pref.getString(KEY_login_status, null));
		user.put(KEY_reminder_notification_status,pref.getString(KEY_reminder_notification_status, null));
		user.put(KEY_location_selected,pref.getString(KEY_location_selected, null));
		// return user
		return user;
	}

	/**
	 * Clear session details
	 * */
	public void logoutUser() {

		// Clearing all data from Shared Preferences
		editor.clear();
		// The clear removes every key, including IS_LOGIN and the alarm and notification statuses.
		// AlarmReceiver then finds no "on" and takes the off-screen branch.
		editor.commit();
		}

	/**
	 * Quick check for login **
	 * */
	// Get Login State
	public boolean isLoggedIn() {
		// Returns false until some setter stores IS_LOGIN, and again after logoutUser.
		return pref.getBoolean(IS_LOGIN, false);
	}

	/**
	 * PNG is lossless, so the quality of 100 is ignored. Base64 grows the data by 4/3: 3000 PNG
	 * bytes give 4000 characters, plus the line breaks that Base64.DEFAULT inserts. The whole
	 * string is also logged.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);

		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		Log.d("Image Log:", "imge :" + imageEncoded);
		return imageEncoded;
	}
}
