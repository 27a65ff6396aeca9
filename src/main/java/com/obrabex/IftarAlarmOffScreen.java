/*
 * Shows the iftar message without vibration or a picture download, and offers a button that opens
 * Home. onCreate checks connectivity; when online it runs iftarMessage, whose worker step stores
 * the server reply in iftar_message_result. onPostExecute then parses that reply on the UI thread
 * and sets only the text. A default sound URI is also resolved with getAlarmUri and written to the
 * debug log.
 */
package com.obrabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;

import org.json.JSONException;
import org.json.JSONObject;

public class IftarAlarmOffScreen extends Activity{
	
	Button return_to_dashboard;
	TextView iftar_message;
	ImageView iftar_image;
	protected ConnectionDetector cd;
	/**
	 * Raw reply shared between the worker step and onPostExecute; it is null until the background
	 * call returns.
	 */
	String iftar_message_result;
	ProgressDialog pd;
	Context context;
	Activity activity;
	Intent in;
	protected AlertDialogManager alert = new AlertDialogManager();
	
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.iftar_alarm_off_screen);
        
        context = getApplicationContext();
        
        iftar_image = (ImageView) findViewById(R.id.iftar_alarm_off_screen_image_iv);
        iftar_message = (TextView) findViewById(R.id.iftar_alarm_off_screen_iftar_message_status_tv);
        cd = new ConnectionDetector(getApplicationContext());
        return_to_dashboard = (Button) findViewById(R.id.iftar_alarm_off_screen_stopAlarm);
        
        

        try{
        	
        	 /*Checking Internet Connections */
		    if (!cd.isConnectingToInternet()){
				
				// Offline, the app icon and an empty message are shown; the button listener
				// below is still set.
				iftar_image.setImageResource(R.drawable.appicon);
				iftar_message.setText("");
				
			} else{
				
				// Runs asynchronously and shows no progress dialog, so the screen stays usable
				// while the request is pending.
				new iftarMessage().execute("");
			  }
			
			
			Uri alert = getAlarmUri();
	        Log.d("alarmCheck", "Value of URI: " + alert);
			
	    
        }
        catch (Exception e) {
            // A failure in the connection check or the URI lookup is only printed; the button
            // listener below is attached either way.
            e.printStackTrace();
        }
        
        return_to_dashboard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts Home without calling finish() on this screen.
				Intent in = new Intent(IftarAlarmOffScreen.this,Home.class);              		
				startActivity(in);
				
				
			}
		});
        
        
 
    }
    
    /**
     * Tries the default alarm sound, then the notification sound, then the ringtone; the result is
     * null only if all three are unset.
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
    }//END OF COMPLETE METHOD
    
    public class iftarMessage extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();		
			
			
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Runs on a worker thread; the text view is touched only in onPostExecute.
			iftar_message_result =  Services.getIftarMessage();
			
			Log.i("iftar_message_result", "iftar_message_result is:"+ iftar_message_result);
			
			return null;
		}	

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			
			try{
				 JSONObject jobj = new JSONObject(iftar_message_result);
				 
				 // Only a "success" status updates the text, and other statuses are logged; a
				 // reply without "status" or "message" throws JSONException.
				 if(jobj.getString("status").equals("success")){
				 
				 iftar_message.setText(jobj.getString("message"));
				
				 }
				 else{
					 
					 Log.i("iftar alarm offscreen error", "error");
				 }
			}
			catch (JSONException e) {
				// Errors are only printed, and the message view keeps whatever text it already
				// had.
				e.printStackTrace();
				
			}
			catch (Exception e) {
	            e.printStackTrace();
	        }
		}
	 }//END OF InnerClass iftarMessage
    
    
}
