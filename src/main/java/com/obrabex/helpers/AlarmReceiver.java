/*
 * Broadcast receiver that chooses an alarm screen each time it fires. It rebuilds the session
 * store from the receiving context and reads the stored iftar alarm status. If the status is
 * exactly "on" it launches IftarAlarm; any other value, including a missing one, launches
 * IftarAlarmOffScreen. getAlarmUri picks a default sound URI, falling back from the alarm type to
 * notification and then ringtone.
 */
package com.obrabex.helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.obrabex.IftarAlarm;
import com.obrabex.IftarAlarmOffScreen;

import java.util.HashMap;

public class AlarmReceiver extends BroadcastReceiver {
	
	Ringtone r;
	Intent in;
	Context cxt;
	Activity activity;
	
	/**
	 * Can still return null if the device has no default for any of the three types.
	 */
	private Uri getAlarmUri() {
	    Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	    if (alert == null) {
	        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	        if (alert == null) {
	            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	        }
	    }
	    return alert;
	}
	
	SessionManager session;
	HashMap<String, String> user;
	String iftar_alarm_status;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		session=new SessionManager(context);
        user = session.getUserDetails();
        
        //get user iftar notification status..
		iftar_alarm_status = user.get(SessionManager.KEY_iftar_alarm);
		Log.i("alarm receiver Iftar_alarm status ", "Iftar alarm status is:"
				+ iftar_alarm_status);
		
		// Putting the literal first avoids a NullPointerException when the preference was never
		// stored.
		if("on".equals(iftar_alarm_status)){
		
		Intent i = new Intent();
		i.setClass(context, IftarAlarm.class);
		// NEW_TASK is required to start an activity from a receiver's context, which has no task
		// of its own; EXCLUDE_FROM_RECENTS keeps the screen out of the recent-apps list.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(i);
		
		}
		
		else{
			Intent i = new Intent();
			i.setClass(context, IftarAlarmOffScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(i);
		}
		
	}
}
