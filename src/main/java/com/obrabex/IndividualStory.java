/*
 * Shows one story in the campaigns layout, fetched by the post_id extra, with a donate button that
 * opens Donate using the link from the reply. onCreate wires the back and donate buttons and, when
 * online, starts getStory. Its worker step stores the raw reply in story_details, and
 * onPostExecute parses it on the UI thread, fills the title, message and date, and keeps the
 * donate link in url. The views are filled whatever the reply's status, provided each key is
 * present, and no progress dialog or picture is shown.
 */
package com.obrabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualStory extends Activity {
	
	ImageView donate;
	TextView story_title,story,date;
	JSONObject jobj;
	/**
	 * url holds the donate link and stays null until a reply has been parsed.
	 */
	String story_details,story_id,url;
	protected ConnectionDetector cd;
	protected AlertDialogManager alert = new AlertDialogManager();
	ProgressDialog pd;
	ImageView back;
	Intent intent;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       
	    setContentView(R.layout.campaigns);
	    
	    /*Connection Detector intialization */
	    cd = new ConnectionDetector(getApplicationContext());
	    
        
	    /*Passed Parameters*/
	    story_id = getIntent().getStringExtra("post_id");
	    
	    back = (ImageView) findViewById(R.id.campaigns_back_tv);
	    story_title = (TextView) findViewById(R.id.campaigns_title_tv);
	    date = (TextView) findViewById(R.id.campaigns_date_status_tv);
	    story = (TextView) findViewById(R.id.campaigns_description_stataus_tv);
	    donate = (ImageView) findViewById(R.id.campaigns_donate_iv);
	    
	    back.setOnClickListener(new View.OnClickListener() {				      //Back Button
			
			@Override
			public void onClick(View v) {
				IndividualStory.this.finish();
				
			}
		});
        
        donate.setOnClickListener(new View.OnClickListener() {				      //Donate Button
			
			@Override
			public void onClick(View v) {
				
				// Connectivity is checked again when the button is tapped, because it may differ
				// from the state at onCreate.
				if (!cd.isConnectingToInternet()){
			    	
			    	alert.showAlertDialog(IndividualStory.this, "Internet Connection Error", "Please connect to working Internet connection", false);
			    	 
			    }else{
					intent = new Intent(IndividualStory.this,Donate.class);
					// Before the fetch finishes, or if it failed before reaching donate_link, this
					// passes null.
					intent.putExtra("loadurl", url);
					startActivity(intent);
				} 
				
			}
		});
	    
	 	
	    /*Checking Internet Connections */
	    if (!cd.isConnectingToInternet()){
	    	
	    	// Offline, getStory never starts, so url stays null and the views keep their layout
	    	// text.
	    	alert.showAlertDialog(IndividualStory.this, "Internet Connection Error", "Please connect to working Internet connection", false);
	    	 
	    }else{
	    	 
	     	new getStory().execute("");
	     	
	    }
	   
	}
	 
	/* ################# Show Individual Story ################# */
	
	public class getStory extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();		
		
		}
		
		@Override
		protected Void doInBackground(String... params) {
			
			
				 // Worker-thread call; the views are updated only in onPostExecute.
				 story_details = Services.getStory(story_id);  				//Get Services.java
			
				Log.i("story_details", "story_details is: "+ story_details);
				Log.i("story_id", "story_id is: "+ story_id);
			
			
			return null;
		}	

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			try{
				 // A reply that is not JSON, or that lacks any key read below, throws
				 // JSONException and shows the retry alert; views set before the failing key keep
				 // their values.
				 jobj = new JSONObject(story_details);
	
				 String status = jobj.getString("status");
				  
				 
				 story_title.setText(jobj.getString("story_title"));
				 story.setText(jobj.getString("story_message"));
				 // The date is shown as it was sent, without a "Date " prefix.
				 date.setText(jobj.getString("story_date"));
				 url = jobj.getString("donate_link");
			}
			catch (JSONException e) {
				e.printStackTrace();
				alert.showAlertDialog(IndividualStory.this, "Server Error", "Please try again", false);
			}
			catch (Exception e) {
	            e.printStackTrace();
	            alert.showAlertDialog(IndividualStory.this, "Server Error", "Please try again", false);
	        }
		}
	 }//END OF InnerClass getStory
}//END OF COMPLETE CLASS
