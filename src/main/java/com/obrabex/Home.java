/*
 * Shows the iftar time for the user's location and leads to the other sections. onCreate reads the
 * user id, name, login status and location from SessionManager, falling back to London when no
 * location is stored. It fills in the date, location and menu header, and wires each slide-menu
 * entry to its screen. With a network it starts iftarTime, which fetches the time through
 * Services, stores hours and minutes in the session, schedules the alarm and shows the time. The
 * logout task, started from the menu's logout icon, calls the member or guest logout service and
 * returns to Welcome.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlarmReceiver;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.ImageLoader;
import com.obrabex.helpers.SessionManager;
import com.obrabex.helpers.Utils;
import com.obrabex.views.CircularImageView;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Time of Iftar", the screen every login opens: today's iftar time for the session's location,
 * stored in the session for the iftar alarm, with the slide menu leading to every section.
 */
public class Home extends Activity {
	/**
	 * doInBackground leaves the server replies in iftar_time_result and logout_details_result, and
	 * onPostExecute parses them, so these fields carry data from the worker thread to the UI
	 * thread.
	 */
	String uname, userid, user_status, location, iftar_time_result, logout_details_result;
	TextView date, location_tv, iftar_time, slide_holder_prifile_name_tv;
	SlideHolder slide_holder;
	CircularImageView slideholder_profile_iv;
	ImageLoader image_loader;
	SessionManager session;
	HashMap<String, String> user;
	ProgressDialog pd;
	Intent intent;
	protected ConnectionDetector cd;
	protected AlertDialogManager alert = new AlertDialogManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_slider);

		session = new SessionManager(getApplicationContext());
		user = session.getUserDetails();
		userid = user.get(SessionManager.KEY_UID);
		uname = user.get(SessionManager.KEY_USERNAME);
		user_status = user.get(SessionManager.KEY_login_status);
		location = user.get(SessionManager.KEY_location_selected);
		// A null location, meaning none has been chosen yet, falls back to London, which is both
		// shown and sent to the iftar-time service.
		if (location == null) {
			location = "London";
		}
		cd = new ConnectionDetector(getApplicationContext());
		image_loader = new ImageLoader(this);

		date = (TextView) findViewById(R.id.home_date_tv);
		location_tv = (TextView) findViewById(R.id.home_location_tv);
		iftar_time = (TextView) findViewById(R.id.home_iftar_time_tv);
		date.setText(Utils.currentTimeStamp());
		location_tv.setText(location);

		slide_holder = (SlideHolder) findViewById(R.id.home_slide_holder);
		findViewById(R.id.home_menu_iv).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				slide_holder.toggle();
			}
		});
		slideholder_profile_iv = (CircularImageView) findViewById(R.id.slideholder_profile_iv);
		// The header shows the app icon until ImageLoader has downloaded the session's profile
		// picture.
		image_loader.DisplayImage(session.getProfilePic(), slideholder_profile_iv);
		slide_holder_prifile_name_tv = (TextView) findViewById(R.id.slide_holder_prifile_name_tv);
		slide_holder_prifile_name_tv.setText(uname);

		open(R.id.slide_holder_donate_tv, Donate.class);
		open(R.id.slide_holder_ramdan_pocket_guide_tv, RamadanPocketGuide.class);
		open(R.id.slide_holder_Zakat_calculator_tv, ZakatCalculator.class);
		open(R.id.slide_holder_events_tv, EventsObraBex.class);
		open(R.id.slide_holder_current_campaign_tv, StoriesOfSahabas.class);
		open(R.id.slide_holder_live_appeal_tv, LiveAppealNonMember.class);
		open(R.id.slide_holder_volunteer_section_tv, VolunteerRegistration.class);
		// The Time of Iftar entry starts a fresh Home, which fetches the iftar time again.
		open(R.id.slide_holder_time_of_iftar_tv, Home.class);
		open(R.id.slide_holder_reminder_of_the_day_tv, ReminderOfTheDay.class);
		open(R.id.slide_holder_settings_tv, Settings.class);

		findViewById(R.id.slide_holder_logout_iv).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Logout is attempted only with a connection; offline, the session is left as it
				// is and an alert explains why.
				if (!cd.isConnectingToInternet()) {
					alert.showAlertDialog(Home.this, "Internet Connection Error",
							"Please connect to working Internet connection", false);
				} else {
					new logout().execute("");
				}
			}
		});

		// Offline, the iftar time is never requested, so the iftar text view keeps its layout text
		// and no alarm is set here.
		if (!cd.isConnectingToInternet()) {
			alert.showAlertDialog(Home.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			new iftarTime().execute("");
		}
	}

	/**
	 * Each entry gets its own listener that captures the target class, and the intent is kept in
	 * the shared intent field. Only Donate receives an extra, loadurl, which carries the donation
	 * page address.
	 */
	private void open(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(Home.this, screen);
				if (screen == Donate.class) {
					intent.putExtra("loadurl", "https://www.obrabex.org/donate/");
				}
				startActivity(intent);
			}
		});
	}

	public class iftarTime extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored in pd so that onPostExecute can close it.
			pd = ProgressDialog.show(Home.this, "", "loading...");
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs on the worker thread. Services returns null when a request fails; the
			// JSONObject constructor in onPostExecute then throws, and that failure only reaches
			// the log.
			iftar_time_result = Services.getIftarTime(location);
			Log.i("iftar_time_result", "iftar_time_result is: " + iftar_time_result);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				JSONObject jobj = new JSONObject(iftar_time_result);
				if (jobj.getString("status").equals("success")) {
					String time = jobj.getString("iftar_time");
					// The time is split on the colon and each part is trimmed, so "16:05" gives 16
					// and 5. A reply with no colon makes hours_minutes[1] throw, the catch below
					// takes it, and nothing is stored or scheduled.
					String[] hours_minutes = time.split(":");
					int hours = Integer.parseInt(hours_minutes[0].trim());
					int minutes = Integer.parseInt(hours_minutes[1].trim());
					// stored as whole numbers: Notification parses them to set the alarm
					session.iftarTimeHours(String.valueOf(hours));
					session.iftarTimeMinutes(String.valueOf(minutes));

					// the iftar alarm at the next iftar time, set as Notification sets it (same
					// request code, so it replaces that one); AlarmReceiver reads the iftar flag
					Calendar cal = Calendar.getInstance();
					Calendar calSet = (Calendar) cal.clone();
					calSet.set(Calendar.HOUR_OF_DAY, hours);
					calSet.set(Calendar.MINUTE, minutes);
					calSet.set(Calendar.SECOND, 0);
					calSet.set(Calendar.MILLISECOND, 0);
					// Example: at 17:00 with an iftar time of 16:05, calSet is 16:05 today, which
					// is not after now, so it moves to 16:05 tomorrow; at 15:00 it stays today. A
					// time equal to now also counts as past.
					if (calSet.compareTo(cal) <= 0) {
						calSet.add(Calendar.DATE, 1);
					}
					PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), Notification.RQS_1,
							new Intent(getBaseContext(), AlarmReceiver.class), 0);
					((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
							calSet.getTimeInMillis(), pendingIntent);
					// The text shows the server's string as given, so "16:05" appears as Time of
					// Iftar: 16:05 while the session holds 16 and 5.
					iftar_time.setText("Time of Iftar: " + time);
				} else {
					// On any other status the server's message replaces the time, and neither the
					// session nor the alarm is touched.
					iftar_time.setText(jobj.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// member or guest logout, chosen by the session's login status
	public class logout extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(Home.this, "", "loading...");
		}

		@Override
		protected Void doInBackground(String... params) {
			// The status is compared against the literal, so a null login status takes the guest
			// branch; both services receive the same user id.
			if ("member".equals(user_status)) {
				logout_details_result = Services.getLogoutResult(userid);
			} else {
				logout_details_result = Services.getGuestLogoutResult(userid);
			}
			Log.i("logout_details_result", "logout_details_result is:" + logout_details_result);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				JSONObject json = new JSONObject(logout_details_result);
				// Only a matching status clears the session and leaves for Welcome; any other
				// reply keeps the user on Home with no message.
				if (json.getString("status").equals("sucess")) {
					session.logoutUser();
					intent = new Intent(Home.this, Welcome.class);
					// CLEAR_TOP removes any activities above an existing Welcome in the task, so
					// Back does not lead into the logged-in screens.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
