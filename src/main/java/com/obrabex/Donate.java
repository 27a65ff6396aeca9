package com.obrabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.ImageLoader;
import com.obrabex.helpers.SessionManager;
import com.obrabex.views.CircularImageView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen shows the donation web page inside a WebView, after a connectivity check, and has a
 * back button that closes it.
 */
public class Donate extends Activity {
	
	// Progress Dialog
	ProgressDialog mProgress;

	// UI components
	TextView slide_holder_prifile_name_tv,sel_donate;
	ImageView back;
	// user details
	String uname,userid,profile_image="";
	
	// profile pic loader
	ImageLoader image_loader;
	// profile pic view
	CircularImageView slideholder_profile_iv;
	// web component
	WebView donate_webview;
	// Connection detector class
	protected ConnectionDetector cd;
	// alert dialog manager object
	protected AlertDialogManager alert = new AlertDialogManager();
	// session manager
	SessionManager session;
	// for logging out the user
	String logout_details_result,guest_logout_details_result;
	// Progress dialog place
	ProgressDialog pd;
	// Intent 
	Intent notification_intent;
	//image path
	private static File dir = null ;	
    private File file = null;
    // user stored in session
    HashMap<String, String> user;
    
    // donate url
    String load_url,profile_pic_update_status,user_status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.donate_slider);
		
		image_loader = new ImageLoader(Donate.this);
		
		// help to check the internet connectivity
		cd = new ConnectionDetector(getApplicationContext());
		
		session = new SessionManager(getApplicationContext());
		user = session.getUserDetails();
		uname = user.get("username");
		userid = user.get("uid");
		
		load_url = getIntent().getStringExtra("loadurl");
		
		slide_holder_prifile_name_tv = (TextView)findViewById(R.id.slide_holder_prifile_name_tv);
		slide_holder_prifile_name_tv.setText(uname);
		
		slideholder_profile_iv = (CircularImageView)findViewById(R.id.slideholder_profile_iv);
		back = (ImageView)findViewById(R.id.donate_back_iv);
		donate_webview = (WebView)findViewById(R.id.donate_webview);
		sel_donate = (TextView)findViewById(R.id.slide_holder_donate_selection_ll);

		sel_donate.setVisibility(View.VISIBLE);  
		
		// The loader uses the stored profile picture value just as it is, even when none was ever
		// saved.
		Log.i("App", " photo not updated"+session.getProfilePic());
		
		image_loader.DisplayImage(session.getProfilePic(), slideholder_profile_iv);
		
		/* on click listener for back button in slider layout start*/
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		/* on click listener for back button in slider layout end*/
		
		if(!cd.isConnectingToInternet())
		{
		
			// function for showing connection error message dialog box to the user
			alert.showAlertDialog(Donate.this, "Internet Connection Error","Please connect to working Internet connection", false);
			
		}else{

		// load the data in webpage
		donate_webview.getSettings().setJavaScriptEnabled(true);
		
		// show a loading dialog until the page has finished loading
		mProgress = ProgressDialog.show(Donate.this,"","loading...");
					
		// Create a webviewclient
		donate_webview.setWebViewClient(new WebViewClient() {
		 // Returning true after loadUrl keeps every link inside this WebView instead of handing it
		 // to an external browser.
		 @Override
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
		     view.loadUrl(url);
		     return true;
		 }
		
		 // mProgress is created before the client is set, so it is never null here. Checking
		 // isShowing keeps later page loads from dismissing a dialog twice.
		 @Override
		 public void onPageFinished(WebView view, String url) {
		     // Once webview is fully loaded, dismiss the progressdialog
		     if (mProgress.isShowing()) {
		         mProgress.dismiss();
		     }
		 }
		});
		
		// load the donate page
		donate_webview.loadUrl(load_url);
		}
		
	}
	
	public class guestLogout extends AsyncTask<String, Void, Void> {
		
		@Override
		  protected void onPreExecute() {
		   super.onPreExecute();
		   pd = ProgressDialog.show(Donate.this,"","loading...");
		   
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
			   pd.dismiss();
				// getting status of logout from the server response
				JSONObject jobj = new JSONObject(guest_logout_details_result);
				String status = jobj.getString("status");
				
				// check status of logout 
				if(status.equals("sucess"))
				{
					session.logoutUser();
					
					notification_intent = new Intent(Donate.this,Welcome.class);
					// CLEAR_TOP together with NEW_TASK brings Welcome to the front and removes the
					// activities stacked above it.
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
	
	public class logoutUser extends AsyncTask<String, Void, Void> {
		
		@Override
		  protected void onPreExecute() {
		   super.onPreExecute();
		   pd = ProgressDialog.show(Donate.this,"","loading...");
		   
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
					
					notification_intent = new Intent(Donate.this,Welcome.class);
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
