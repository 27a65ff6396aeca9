/*
 * Shows a donation page inside a WebView, with a title built from the "amount" intent extra. It
 * checks connectivity first: when offline it only shows an alert dialog and loads nothing. When
 * online it enables JavaScript, shows a progress dialog and installs a WebViewClient that keeps
 * navigation in the view and dismisses the dialog once a page finishes, then loads the fixed
 * donation URL.
 */
package com.obrabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;

public class ZakatDonate extends Activity{
	
	ImageView back;WebView donate_webview;
	 protected AlertDialogManager alert = new AlertDialogManager();
     protected ConnectionDetector cd;
     String amount,load_url;
     TextView title;
     ProgressDialog mProgress;	
     
  @Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.zakat_donate);
	cd = new ConnectionDetector(getApplicationContext());
	
	 amount=getIntent().getStringExtra("amount");
	
	back=(ImageView)findViewById(R.id.zakat_donate_back_iv);
	donate_webview=(WebView)findViewById(R.id.zakat_donate_webview);
	title=(TextView)findViewById(R.id.zakat_donate_title_tv);
	// If the "amount" extra is missing, the string concatenation shows the title with the text
	// "null" after the dash.
	title.setText("YOUR DONATION - "+amount);
	back.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v) {
			finish();}});
	
	
	 // On the offline path mProgress stays null and no WebViewClient is installed, so nothing
	 // later touches the dialog.
	 if(!cd.isConnectingToInternet()){
		 alert.showAlertDialog(ZakatDonate.this, "Internet Connection Error","Please connect to working Internet connection", false);}
		else{
			
			donate_webview.getSettings().setJavaScriptEnabled(true);
			 // The dialog is shown before loading starts, and it is closed only by onPageFinished
			 // below.
			 mProgress = ProgressDialog.show(this, "", "loading...");
			 
			 donate_webview.setWebViewClient(new WebViewClient() {
			        // keep every followed link inside this webview
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			            view.loadUrl(url);
			            return true;}
			        
			        public void onPageFinished(WebView view, String url) {
			        	  // onPageFinished can fire for each page, including links followed
			        	  // through shouldOverrideUrlLoading, so the isShowing check makes the
			        	  // dismiss happen just once.
			        	  if(mProgress.isShowing())
		                  {
		                     mProgress.dismiss();
		                  } 
			        }
		});
			 donate_webview.loadUrl("https://www.charity.example/donate/k/YTozOntzOjg6InR5cGVuYW1lIjtzOjk6ImNhdXNlLTE1MCI7czo3OiJwYXltZW50IjtzOjY6InNpbmdsZSI7czo0OiJjb2RlIjtzOjg6IlpBTkdOR1VOIjt9/");
	
			}
}}
