/*
 * Shows one campaign, fetched by the post_id passed in the launching intent, with its title, date,
 * text, picture and a donate button. onCreate wires the back and donate buttons, sizes the picture
 * from the display and, when online, starts getStory. The task stores the raw reply in
 * story_details off the UI thread, then onPostExecute parses it, fills the views and keeps the
 * donate link in url. The donate button later reads url and passes it to Donate as "loadurl".
 */
package com.obrabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualCampaign extends Activity {
	
	ImageView donate,campaign_image;
	TextView story_title,story,date;
	JSONObject jobj;
	/**
	 * story_id comes from the intent, story_details is the raw reply, and url is the donate link,
	 * which is null until a successful fetch.
	 */
	String story_details,story_id,url;
	protected ConnectionDetector cd;
	WindowManager w;
	Display d; 
	protected AlertDialogManager alert = new AlertDialogManager();
	DisplayMetrics metrics;
	ViewGroup.LayoutParams params;
	ImageLoader image_loader;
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
	    
	    // Built from this activity rather than from the application context.
	    image_loader = new ImageLoader(this);
        
	    /*Passed Parameters*/
	    story_id = getIntent().getStringExtra("post_id");
	    
	    
	    /*Display Dimensions*/
	    w = getWindowManager(); 
        d = w.getDefaultDisplay(); 
        metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        Log.d("WIDTH: ", String.valueOf(d.getWidth()));
        Log.d("HEIGHT: ", String.valueOf(d.getHeight()));
	    
	    back = (ImageView) findViewById(R.id.campaigns_back_tv);
	    story_title = (TextView) findViewById(R.id.campaigns_title_tv);
	    date = (TextView) findViewById(R.id.campaigns_date_status_tv);
	    story = (TextView) findViewById(R.id.campaigns_description_stataus_tv);
	    donate = (ImageView) findViewById(R.id.campaigns_donate_iv);
	    campaign_image = (ImageView) findViewById(R.id.campaigns_image_iv);
	    
	    back.setOnClickListener(new View.OnClickListener() {				      //Back Button
			
			@Override
			public void onClick(View v) {
				IndividualCampaign.this.finish();
				
			}
		});
        
        donate.setOnClickListener(new View.OnClickListener() {				      //Donate Button
			
			@Override
			public void onClick(View v) {
				
				// Connectivity is checked again when the button is tapped, since it may have
				// changed after onCreate.
				if (!cd.isConnectingToInternet()){
			    	
			    	alert.showAlertDialog(IndividualCampaign.this, "Internet Connection Error", "Please connect to working Internet connection", false);
			    	 
			    }else{
					intent = new Intent(IndividualCampaign.this,Donate.class);
					// url is set only by a successful getStory; before that, or after a failed
					// fetch, this extra carries null.
					intent.putExtra("loadurl", url);
					startActivity(intent);
				} 
				
			}
		});
        
        
        params = campaign_image.getLayoutParams();
	    // The picture gets two thirds of the width and a third of the height, with integer
	    // division: a 720 by 1280 display gives 720 - 240 = 480 wide and 426 high.
	    params.width = d.getWidth() - d.getWidth()/3;
		params.height = d.getHeight()/3;
	    
	    
	 	
	    /*Checking Internet Connections */
	    if (!cd.isConnectingToInternet()){
	    	
	    	// Offline, only the alert is shown and getStory never runs, so the views keep their
	    	// layout text and url stays null.
	    	alert.showAlertDialog(IndividualCampaign.this, "Internet Connection Error", "Please connect to working Internet connection", false);
	    	 
	    }else{
	    	 
	     	new getStory().execute("");
	     	
	    }
	   
	}
	 
	/* ################# Show Individual Story ################# */
	
	public class getStory extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();		
			
			pd = ProgressDialog.show(IndividualCampaign.this,"","loading...");
		
		}
		
		@Override
		protected Void doInBackground(String... params) {
			
			
				 // Runs on a worker thread; the views are filled only in onPostExecute.
				 story_details = Services.getStory(story_id);  				//Get Services.java
			
				Log.i("story_details", "story_details is: "+ story_details);
				Log.i("story_id", "story_id is: "+ story_id);
			
			
			return null;
		}	

		@Override
		protected void onPostExecute(Void result) {
		super.onPostExecute(result);
			try{
				 	
				// Dismissed first inside the try, so the dialog is closed even when parsing fails.
				pd.dismiss();
				jobj = new JSONObject(story_details);
				
				// A status other than "success" is only logged: no alert is shown and url stays
				// unset.
				if(jobj.getString("status").equals("success")){			  //If Data is fetched Successfully
					
					story_title.setText(jobj.getString("story_title"));
					story.setText(jobj.getString("story_message"));
					date.setText("Date "+ jobj.getString("story_date"));
					// url is stored before "story_image" is read, so a reply without that key
					// still enables donating, even though the error alert appears.
					url = jobj.getString("donate_link");
					
					image_loader.DisplayImage(jobj.getString("story_image"),campaign_image);
					
				}else{
					Log.i("error", "error in getting individual campaign details");
				} 
				 
				
			}
			catch (JSONException e) {
				// A malformed reply or a missing key shows a retry alert; views filled before the
				// failing key keep their new values.
				e.printStackTrace();
				alert.showAlertDialog(IndividualCampaign.this, "Server Error", "Please try again", false);
			}
			catch (Exception e) {
	            e.printStackTrace();
	            alert.showAlertDialog(IndividualCampaign.this, "Server Error", "Please try again", false);
	        }
		}
	 }//END OF InnerClass getStory
}//END OF COMPLETE CLASS
