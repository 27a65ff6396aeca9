/*
 * Shows a full-screen iftar alert that vibrates the device for twenty seconds and, when a
 * connection is present, fills a message and picture from the server. onCreate sizes the image
 * from the display and checks connectivity, then either shows the app icon or starts the
 * iftarMessage task. The task's worker step stores the raw reply in iftar_message_result, and
 * onPostExecute parses it on the UI thread. The progress dialog pd is created in onPreExecute and
 * dismissed in onPostExecute, so the two steps stay paired.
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
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class IftarAlarm extends Activity{
	
	Button stop_alarm;
	TextView iftar_message;
	ImageView iftar_image;
	protected ConnectionDetector cd;
	Vibrator vibrator;
	/**
	 * Raw JSON reply, written by the worker step and read by onPostExecute; it is null until the
	 * task's background step has run.
	 */
	String iftar_message_result;
	ProgressDialog pd;
	Context context;
	Activity activity;
	Intent in;
	ImageLoader image_loader;
	WindowManager w;
	DisplayMetrics metrics;
	Display d;
	protected AlertDialogManager alert = new AlertDialogManager();
	ViewGroup.LayoutParams params;
	
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.iftar_alarm);
        
        context = getApplicationContext();
        // Used only after a successful fetch, to put the server image into iftar_image.
        image_loader = new ImageLoader(context);
        cd = new ConnectionDetector(getApplicationContext());
        
        stop_alarm = (Button) findViewById(R.id.iftar_alarm_stopAlarm);
        iftar_message = (TextView) findViewById(R.id.iftar_alarm_text_tv);
        iftar_image = (ImageView) findViewById(R.id.iftar_alarm_image_iv);
        
        /*Display Dimensions*/
	    w = getWindowManager(); 
        d = w.getDefaultDisplay(); 
        metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        params = iftar_image.getLayoutParams();
	    // The image gets two thirds of the screen width and half its height, with integer
	    // division: a 1080 by 1920 display gives 1080 - 360 = 720 wide and 960 high.
	    params.width = d.getWidth() - d.getWidth()/3;
		params.height = d.getHeight()/2;

        // Offline, the app icon stands in for the server's image and no message is fetched; the
        // vibration and the stop button are set up either way.
        try{
        	
        	 /*Checking Internet Connections */
		    if (!cd.isConnectingToInternet()){
				
				iftar_image.setImageResource(R.drawable.appicon);
				iftar_message.setText("");
				
			} else{
				
				// The task runs asynchronously, so the vibration below starts before the reply
				// arrives.
				new iftarMessage().execute("");
			  }
			
			
			Uri alert = getAlarmUri();
	        // getAlarmUri can return null when no default alarm, notification or ringtone is set;
	        // the log line shows it as null.
	        Log.d("alarmCheck", "Value of URI: " + alert);
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	        // Vibrates for 20000 ms, twenty seconds, unless the stop button cancels it first.
	        vibrator.vibrate(20000);
	    
        }
        catch (Exception e) {
            // A failure in the connection check, the sound lookup or the vibrator setup is only
            // printed; the stop listener below is attached either way.
            e.printStackTrace();
        }
        
        stop_alarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				vibrator.cancel();
                IftarAlarm.this.finish();
				
				
			}
		});
        
        
 
    }
    
    /**
     * Tries the default alarm sound, then the notification sound, then the ringtone, and returns
     * the first URI that is not null.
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
			
			// Covers the screen with a loading dialog until onPostExecute dismisses it.
			pd = ProgressDialog.show(IftarAlarm.this,"","loading...");
			
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Runs on a worker thread; only the string is stored here, and all view updates wait
			// for onPostExecute.
			iftar_message_result =  Services.getIftarMessage();
			
			Log.i("iftar_message_result", "iftar_message_result is:"+ iftar_message_result);
			
			return null;
		}	

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			// Dismissed before parsing, so the dialog closes whatever the reply holds.
			pd.dismiss();
			
			try{
				 JSONObject jobj = new JSONObject(iftar_message_result);
				 
				 // Any status other than "success" leaves the text empty and the image unset; a
				 // missing key throws JSONException.
				 if(jobj.getString("status").equals("success")){
				 
				 iftar_message.setText(jobj.getString("message"));
				 
				 // The message is already set when "image" is read, so a reply without that key
				 // still shows its text.
				 image_loader.DisplayImage(jobj.getString("image"), iftar_image);
				
				 }
			}
			catch (JSONException e) {
				// Parse errors are only printed; no alert is shown on this screen.
				e.printStackTrace();
				
			}
			catch (Exception e) {
	            e.printStackTrace();
	        }
		}
	 }//END OF InnerClass iftarMessage
    
    
}
