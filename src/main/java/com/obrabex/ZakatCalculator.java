/*
 * A one-screen zakat calculator that also holds the app's slide-out navigation menu. onCreate
 * binds the views, reads the signed-in user from SessionManager and wires every click listener,
 * then fetches nisab reference values when a connection is present. The calculate listener parses
 * the amount fields as whole numbers, sums assets minus liabilities, and shows 2.5% of that total.
 * Three AsyncTask subclasses call Services on a worker thread and store the reply in a field of
 * this activity, which onPostExecute then parses as JSON on the UI thread. Those tasks share the
 * progress dialog field pd and the result string fields.
 */
package com.obrabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.ImageLoader;
import com.obrabex.helpers.SessionManager;
import com.obrabex.views.CircularImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's CutPasteId check is silenced for the class; in onCreate the profile image view and the
 * logout view are each looked up twice with the same id.
 */
@SuppressLint("CutPasteId")
public class ZakatCalculator extends Activity{

	/**
	 * Read-only views: gold and silver are parsed by the calculator after stripping "£" and
	 * spaces, and the *_currency labels sit beside the amount fields.
	 */
	TextView gold,silver,inhand_currency,deposit_for_future_currency,give_out_for_loans_currency,business_investments_currency,borrowed_money_currency,stock_currency,wages_currency,taxes_currency,total_assets_currency,zakat_payable_currency,currency,gold_currency,silver_currency;
	/**
	 * User-entered amounts; the first five are added to the total and the last three
	 * (borrowed_money, wages, taxes) are subtracted.
	 */
	EditText inhand,deposit_for_future,give_out_for_loans,business_investments,stock,borrowed_money,wages,taxes;
	TextView total_assets,zakat_payable,nisab,gold_value,silver_value,nisab_value;
	ImageView calculate,reset,donate,refresh;
	/**
	 * The two logout result strings are written by doInBackground and read by onPostExecute of the
	 * same task, so they are only valid after that task finishes.
	 */
	String uname,user_status,guest_logout_details_result,logout_details_result,userid;
	TextView slider_donate,slider_ramdan_pocket_guide,slider_zakat_calculator,slider_events,slider_live_appeal,slider_volunteer_section,slider_time_of_iftar,slider_reminder_of_the_day,slider_settings,slider_current_campaign;
	ImageView slider_logout,menu;
	SlideHolder slide_holder;
	TextView sel_zakat,slide_holder_prifile_name_tv;
	String reminder_count,zakat_amount;
	/**
	 * currency_symbol prefixes the amount sent to ZakatDonate; nisab_value_result holds the raw
	 * JSON reply from the nisab service.
	 */
	String currency_symbol="£",nisab_value_result;
	String profile_pic_update_status;
	protected AlertDialogManager alert = new AlertDialogManager();
	protected ConnectionDetector cd;
	Intent notification_intent, intent;
	TextView currency_spinner;
	/**
	 * Filled in onCreate with one matching entry each, so index 0 of both lists pairs "GBP" with
	 * "£".
	 */
	ArrayList<String> currency_names,currency_symbols;
	private static File dir = null;
	SessionManager session;
	String profile_image = "";
	private File file = null; 
	/**
	 * Shared by getNisabValue and guestLogout; each assigns it in onPreExecute, so a dismiss acts
	 * on whichever dialog was shown most recently.
	 */
	ProgressDialog pd;
	ImageLoader image_loader;
	String currency_selected;
	CircularImageView slideholder_profile_iv;
	/**
	 * Session map read once in onCreate; the keys "uid", "username" and "member" feed userid,
	 * uname and user_status.
	 */
	HashMap<String, String> user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//hide top bar of app in mobile
		setContentView(R.layout.zakat_calculator_slider);

		image_loader=new ImageLoader(getApplicationContext());

		session = new SessionManager(getApplicationContext());
		// The user fields are read before any listener is attached, so the logout tasks and the
		// profile name use values from when the screen was created.
		user = session.getUserDetails();
		userid = user.get("uid");
		uname = user.get("username");
		user_status = user.get("member");

		cd = new ConnectionDetector(getApplicationContext());//initiating connection detector

		calculate=(ImageView)findViewById(R.id.zc_calculate_iv);
		reset=(ImageView)findViewById(R.id.zc_reset_iv);
		donate=(ImageView)findViewById(R.id.footer_new);
		refresh=(ImageView)findViewById(R.id.zc_refresh_iv);
		gold=(TextView)findViewById(R.id.zc_value_of_gold_et);
		silver=(TextView)findViewById(R.id.zc_value_of_silver_et);
		inhand=(EditText)findViewById(R.id.zc_inhand_bankccount_status_et);
		deposit_for_future=(EditText)findViewById(R.id.zc_deposit_for_future_status_et);
		give_out_for_loans=(EditText)findViewById(R.id.zc_given_out_in_loans_status_et);
		business_investments=(EditText)findViewById(R.id.zc_given_business_investments_status_et);
		stock=(EditText)findViewById(R.id.zc_value_of_stock_status_et);
		borrowed_money=(EditText)findViewById(R.id.zc_borrowed_money_status_et);
		wages=(EditText)findViewById(R.id.zc_wages_due_to_employees_status_et);
		taxes=(EditText)findViewById(R.id.zc_taxes_rents_status_et);
		total_assets=(TextView)findViewById(R.id.zc_total_assets_status_tv);
		zakat_payable=(TextView)findViewById(R.id.zc_zakat_payable_status_tv);
		slide_holder=(SlideHolder)findViewById(R.id.slide_holder);
		inhand_currency=(TextView)findViewById(R.id.zc_inhand_bankccount_status_currency_tv);
		deposit_for_future_currency=(TextView)findViewById(R.id.zc_deposit_for_future_status_currency_tv);
		give_out_for_loans_currency=(TextView)findViewById(R.id.zc_given_out_in_loans_status_currency_tv);
		business_investments_currency=(TextView)findViewById(R.id.zc_given_business_investments_status_currency_tv);
		borrowed_money_currency=(TextView)findViewById(R.id.zc_borrowed_money_status_currency_tv);
		stock_currency=(TextView)findViewById(R.id.zc_value_of_stock_status_currency_tv);
		wages_currency=(TextView)findViewById(R.id.zc_wages_due_to_employees_status_currency_tv);
		taxes_currency=(TextView)findViewById(R.id.zc_taxes_rents_status_currency_tv);
		total_assets_currency=(TextView)findViewById(R.id.zc_total_assets_status_currency_tv);
		zakat_payable_currency=(TextView)findViewById(R.id.zc_zakat_payable_status_currency_tv);
		nisab=(TextView)findViewById(R.id.zc_nisab_savings_value_et);
		currency=(TextView)findViewById(R.id.zc_nisab_currency_value_et);
		gold_value=(TextView)findViewById(R.id.zc_gold_value_status_tv);
		silver_value=(TextView)findViewById(R.id.zc_silver_value_status_tv);
		nisab_value=(TextView)findViewById(R.id.zc_nisab_value_tv);

		//slide holder
		slideholder_profile_iv=(CircularImageView)findViewById(R.id.slideholder_profile_iv);
		image_loader.DisplayImage(session.getProfilePic(),slideholder_profile_iv); 
		slide_holder_prifile_name_tv=(TextView)findViewById(R.id.slide_holder_prifile_name_tv);
		slide_holder_prifile_name_tv.setText(uname);
		slider_logout=(ImageView)findViewById(R.id.slide_holder_logout_iv);
		slider_donate=(TextView)findViewById(R.id.slide_holder_donate_tv);
		slider_ramdan_pocket_guide=(TextView)findViewById(R.id.slide_holder_ramdan_pocket_guide_tv);
		slider_zakat_calculator=(TextView)findViewById(R.id.slide_holder_Zakat_calculator_tv);
		slider_events=(TextView)findViewById(R.id.slide_holder_events_tv);
		slider_current_campaign=(TextView)findViewById(R.id.slide_holder_current_campaign_tv);
		slider_live_appeal=(TextView)findViewById(R.id.slide_holder_live_appeal_tv);
		slider_volunteer_section=(TextView)findViewById(R.id.slide_holder_volunteer_section_tv);
		slider_time_of_iftar=(TextView)findViewById(R.id.slide_holder_time_of_iftar_tv);
		slider_reminder_of_the_day=(TextView)findViewById(R.id.slide_holder_reminder_of_the_day_tv);
		slider_settings=(TextView)findViewById(R.id.slide_holder_settings_tv);
		slider_logout=(ImageView)findViewById(R.id.slide_holder_logout_iv);

		sel_zakat=(TextView)findViewById(R.id.slide_holder_zakat_calculator_selection_tv);
		sel_zakat.setVisibility(View.VISIBLE);
		
		slideholder_profile_iv=(CircularImageView)findViewById(R.id.slideholder_profile_iv);
		Log.i("App", "blu image not updated"+session.getProfilePic());
		image_loader.DisplayImage(session.getProfilePic(),slideholder_profile_iv);

		// slider button actions
		slider_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logout needs the server, so with no connection an alert is shown and neither
				// task starts.
				if(!cd.isConnectingToInternet()){
					alert.showAlertDialog(ZakatCalculator.this, "Internet Connection Error","Please connect to working Internet connection", false);
					return;
				}
				else{
					// user_status selects the endpoint: "member" users go through logoutUser, and
					// every other value goes through guestLogout.
					if (user_status.equals("member")) {
						new logoutUser().execute("");
					}
					else
					{
						new guestLogout().execute("");
					}
				}
			}
		});

		slider_donate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent=new Intent(ZakatCalculator.this,Donate.class);
				// The donate page address travels as the "loadurl" extra for the Donate activity
				// to load.
				intent.putExtra("loadurl","https://www.obrabex.org/donate/");
				startActivity(intent);
			}
		});
		slider_ramdan_pocket_guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent=new Intent(ZakatCalculator.this,RamadanPocketGuide.class);
				startActivity(intent);
			}
		});
		slider_zakat_calculator.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				intent=new Intent(ZakatCalculator.this,ZakatCalculator.class);
				startActivity(intent);
			}
		});
		slider_events.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent=new Intent(ZakatCalculator.this,EventsObraBex.class);
				startActivity(intent);
			}
		});
		slider_current_campaign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("user_status", "user_status is: "+user_status);
					intent=new Intent(ZakatCalculator.this,StoriesOfSahabas.class);
					startActivity(intent);
			}
		});
		slider_live_appeal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent=new Intent(ZakatCalculator.this,LiveAppealNonMember.class);
				startActivity(intent);
			}
		});
		slider_volunteer_section.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View arg0) {
				intent=new Intent(ZakatCalculator.this,VolunteerRegistration.class);
				startActivity(intent);
			}
		});
		slider_time_of_iftar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent=new Intent(ZakatCalculator.this,Home.class);
				startActivity(intent);
			}
		});
		slider_reminder_of_the_day.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent=new Intent(ZakatCalculator.this,ReminderOfTheDay.class);
				// reminder_count is never assigned in this class, so null is passed as the
				// count.
				intent.putExtra("count",reminder_count);
				startActivity(intent);
			}
		});
		slider_settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent=new Intent(ZakatCalculator.this,Settings.class);
				startActivity(intent);
			}
		});

		currency_names = new ArrayList<String>();//Creating an ArrayList to add currency names
		// Only one currency is seeded, and nothing in this class reads these lists back.
		currency_symbols = new ArrayList<String>();//Creating an ArrayList to add currency symbols

		currency_names.add("GBP");
		currency_symbols.add("£");

		// This listener replaces the one set earlier on slider_logout, since a view keeps only its
		// last OnClickListener; both run the same logic.
		slider_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!cd.isConnectingToInternet()){
					alert.showAlertDialog(ZakatCalculator.this, "Internet Connection Error","Please connect to working Internet connection", false);
					return;
				}else{

					if (user_status.equals("member")) {
						new logoutUser().execute("");
					}
					else
					{
						new guestLogout().execute("");
					}
				}
			}
		});

		donate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The payable text is sent exactly as displayed. Before any calculation it is
				// empty, so the extra becomes "£ "; after a result of 25 it is "£ 25".
				zakat_amount = zakat_payable.getText().toString();
				Intent browserIntent = new Intent(ZakatCalculator.this,ZakatDonate.class);
				browserIntent.putExtra("amount", currency_symbol + " " + zakat_amount);
				startActivity(browserIntent);
			}
		});

		View toggleView = findViewById(R.id.zc_menu_iv);
		toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				// Opens the slide-out menu if it is closed and closes it if it is open.
				slide_holder.toggle();
			}
		});

		reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clears the fetched reference values as well as the user inputs, so nisab figures
				// stay empty until refresh is tapped again.
				gold.setText("");
				silver.setText("");
				nisab.setText("");
				currency.setText("");
				inhand.setText("");
				deposit_for_future.setText("");
				give_out_for_loans.setText("");
				business_investments.setText("");
				stock.setText("");
				borrowed_money.setText("");
				wages.setText("");
				taxes.setText("");
				total_assets.setText("");
				zakat_payable.setText("");
			}
		});


		calculate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Integer.parseInt("") throws, so each blank field is written back as "0" before
				// parsing. The user then sees the zero that was actually used.
				if (gold.getText().toString().length() == 0) {
					gold.setText("0");
                   	}
                              

				if (silver.getText().toString().length() == 0) {
                       		silver.setText("0");
                       	}
				if (inhand.getText().toString().length() == 0) {
					inhand.setText("0");
				}
                               
				if (deposit_for_future.getText().toString().length() == 0) {
					deposit_for_future.setText("0");
				}

				if (give_out_for_loans.getText().toString().length() == 0) {
					give_out_for_loans.setText("0");
				}

				if (business_investments.getText().toString().length() == 0) {
					business_investments.setText("0");
				}
                               
				if (stock.getText().toString().length() == 0) {
					stock.setText("0");
				}

				if (borrowed_money.getText().toString().length() == 0) {
					borrowed_money.setText("0");
				}

				if (wages.getText().toString().length() == 0) {
					wages.setText("0");
				}

				if (taxes.getText().toString().length() == 0) {
					taxes.setText("0");
				}

				try
				{
					int gold_value,silver_value,inhand_bank_status,deposit_future_status,loan_status,business_status,stock_status,borrowed_amount,wages_paid_value_status,taxes_rent_status,total_assets_value,zakat_payable_value ;//variable decleration

					// Gold and silver fields may be shown with a "£" sign and spaces, so both are
					// stripped before parsing. The other fields are parsed raw, so any symbol,
					// comma or decimal point in them throws NumberFormatException, and the user is
					// asked for whole amounts.
					gold_value=Integer.parseInt(gold.getText().toString().replace("£","").replace(" ",""));
					silver_value=Integer.parseInt(silver.getText().toString().replace("£","").replace(" ",""));
					inhand_bank_status= Integer.parseInt(inhand.getText().toString());
					deposit_future_status= Integer.parseInt(deposit_for_future.getText().toString());
					loan_status= Integer.parseInt(give_out_for_loans.getText().toString());
					business_status=Integer.parseInt(business_investments.getText().toString());
					stock_status=Integer.parseInt(stock.getText().toString());
					borrowed_amount=Integer.parseInt(borrowed_money.getText().toString());
					wages_paid_value_status=Integer.parseInt(wages.getText().toString());
					taxes_rent_status=Integer.parseInt(taxes.getText().toString());


					// Assets minus liabilities. Example: gold 100, silver 50, in hand 1000,
					// borrowed 150 and all else 0 give 100+50+1000-150 = 1000. Each field must fit
					// in an int or parseInt throws, but the int sum itself can wrap past
					// Integer.MAX_VALUE without any error.
					total_assets_value=gold_value+silver_value+inhand_bank_status+deposit_future_status
					+loan_status+business_status+stock_status-borrowed_amount-wages_paid_value_status
					-taxes_rent_status;

					// 2.5% computed in float, then cast to int, which truncates toward zero: 1000
					// gives 25, 1999 gives 49.975 and shows 49, and a total of -100 gives -2.
					zakat_payable_value=(int)(total_assets_value * .025f);

					Log.i("total_assets_value", "total_assets_value is:"+total_assets_value);
					Log.i("zakat_payable_value", "zakat_payable_value is:"+zakat_payable_value);


					// The empty-string concatenation turns each int into its decimal text for the
					// TextViews.
					total_assets.setText("" + total_assets_value);
					zakat_payable.setText(""+zakat_payable_value);
				}
				catch (NumberFormatException e)
				{
					// Clearing both results here keeps figures from an earlier run from sitting
					// next to inputs that failed to parse.
					Log.i("NumberFormatException", "NumberFormatException ");
					e.printStackTrace();
					total_assets.setText("");
					zakat_payable.setText("");
					alert.showAlertDialog(ZakatCalculator.this, "Zakat Calculator", "Please enter whole amounts, without decimal points or commas", false);
				}
				catch (Exception e)
				{
					// Any other failure is only logged; the result fields keep whatever they
					// showed before.
					Log.i("Exception", "Exception ");
					e.printStackTrace();
				}
			}
		});

// Refresh Button listener

		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!cd.isConnectingToInternet()){//connection not found
					alert.showAlertDialog(ZakatCalculator.this, "Internet Connection Error","Please connect to working Internet connection", false);
					return;
				}
				else{
					new getNisabValue().execute("");
				}
			}

		});

		// Initial load of the nisab values. Offline, the alert is shown and nothing is fetched,
		// and the refresh button can be used to retry later.
		if(!cd.isConnectingToInternet()){//connection not found
			alert.showAlertDialog(ZakatCalculator.this, "Internet Connection Error","Please connect to working Internet connection", false);
			return;
		}
		else{
			new getNisabValue().execute("");
		}

	}


	/**
	 * Fetches the current nisab reference values and fills the nisab, silver and gold value views.
	 * onPreExecute shows pd, doInBackground stores the reply in nisab_value_result, and
	 * onPostExecute dismisses pd before parsing.
	 */
	public class getNisabValue extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(final String... args) {
			// Runs on the AsyncTask worker thread, so the network call does not block the UI;
			// views are touched only in onPostExecute.
			nisab_value_result = Services.getNisabValueDetails();// Getting data from web service

			Log.i("nisab_value_result", "nisab_value_result is:"+nisab_value_result);

			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			// pd is dismissed before parsing, so the dialog closes even when the JSON handling
			// below throws.
			pd.dismiss();
			try
			{
				JSONObject jobj = new JSONObject(nisab_value_result);
				String status = jobj.getString("status");
				if(status.equals("success"))
				{
					// The nisab view shows the silver figure from the reply, while the two labels
					// show both metals with "£" and a "(Silver)" or "(Gold)" suffix.
					nisab_value.setText(jobj.getString("silver_value"));
					silver_value.setText("£"+jobj.getString("silver_value")+"(Silver)");
					gold_value.setText("£"+jobj.getString("gold_value")+"(Gold)");
				}
				else
				{
					nisab_value.setText("253");//fallback value when the service does not report success
					Log.i("zc nisab error", "nisab value not found");
				}

			}
			catch(JSONException e)
			{
				// A reply that is not JSON or lacks a key ends up here, which leaves the views as
				// they were and only logs the error.
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(ZakatCalculator.this, "", "loading...");

		}
	}
	/**
	 * Logs out a member. The stored userid is sent to the logout service, and the session is
	 * cleared only when the reply's status equals the exact literal tested below. No progress
	 * dialog is shown by this task.
	 */
	public class logoutUser extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(final String... args) {
			logout_details_result = Services.getLogoutResult(userid);// Getting data from web service

			Log.i("logout_details_result", "logout_details_result is:"+logout_details_result);

			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			try
			{
				JSONObject obj = new JSONObject(logout_details_result);

				String status = obj.getString("status");


				// Any other status, and any parse error, leaves the user signed in and on this
				// screen with no message.
				if(status.equals("sucess"))
				{

					// The session is cleared before navigating, so Welcome starts with no stored
					// user.
					session.logoutUser();

					notification_intent=new Intent(ZakatCalculator.this,Welcome.class);
    	        	// CLEAR_TOP finishes any activities stacked above an existing Welcome in the
    	        	// task, so Back does not return to signed-in screens.
    	        	notification_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	        	notification_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	            startActivity(notification_intent);
				}


			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}
	/**
	 * Guest counterpart of logoutUser: it calls the guest logout service with the same userid and
	 * shows pd while the request is in flight.
	 */
	public class guestLogout extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(final String... args) {
			guest_logout_details_result = Services.getGuestLogoutResult(userid);// Getting data from web service

			Log.i("guest_logout_details_result", "guest_logout_details_result is:"+guest_logout_details_result);

			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			try
			{
				// Dismissing first, inside the try, closes the dialog before the reply is parsed,
				// whatever the reply turns out to be.
				pd.dismiss();
				JSONObject obj = new JSONObject(guest_logout_details_result);

				String status = obj.getString("status");


				// On success the guest is told through a toast, the session is cleared, and
				// Welcome is started the same way as for a member; any other status is only
				// logged.
				if(status.equals("sucess"))
				{
					session.logoutUser();
					Toast.makeText(ZakatCalculator.this, "Guest logout", Toast.LENGTH_SHORT).show();
					notification_intent=new Intent(ZakatCalculator.this,Welcome.class);
    	        	notification_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	        	notification_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	            startActivity(notification_intent);
				}
				else{
					Log.i("Log out error", "error");
				}


			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This assignment overwrites the shared pd field, and this task's onPostExecute
			// dismisses it.
			pd = ProgressDialog.show(ZakatCalculator.this, "", "loading...");

		}
	}

}
