/*
 * Shows the events screen. On creation it reads the stored session, wires up a slide-out side
 * menu, a popup menu and the donate and refresh buttons, and starts the events task if the
 * connectivity check passes. The events task fetches the event feed on a background thread through
 * Services. Back on the UI thread it parses the JSON into a list of maps that EventsAdapter binds
 * to the list view. Logout runs one of two tasks, chosen by the session's member value, and each
 * clears the session and opens Welcome when the server reports the expected status. All three
 * tasks share the one pd dialog field and pass their responses through instance fields rather than
 * return values.
 */
package com.obrabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.EventsAdapter;
import com.obrabex.helpers.ImageLoader;
import com.obrabex.helpers.SessionManager;
import com.obrabex.views.CircularImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsObraBex extends Activity {
	String uname;
	String user_status;
	String userid;
	String profile_pic_update_status;
	String profile_image = "";
	private static File dir = null;
	private File file = null;
	/**
	 * Session details are read once in onCreate; the keys uid, username and member fill userid,
	 * uname and user_status.
	 */
	HashMap<String, String> user;
	TextView slide_holder_prifile_name_tv;
	String events_details, guest_logout_details_result, logout_details_result;
	/**
	 * Each task's onPreExecute replaces this reference with a new dialog, and its onPostExecute
	 * dismisses whatever dialog the field holds at that moment.
	 */
	ProgressDialog pd;
	JSONObject ejobj, ejobj1;
	JSONArray ejarry;
	/**
	 * Holds the rows of the events list as maps with event_id, event_name and event_image strings.
	 * It is cleared at the start of each parsed result, so a refresh replaces the rows instead of
	 * appending to them.
	 */
	ArrayList<HashMap<String, Object>> earraylist;
	ImageLoader image_loader;
	ListView events_list;
	TextView sel_events;
	protected AlertDialogManager alert = new AlertDialogManager();
	protected ConnectionDetector cd;
	ViewGroup.LayoutParams params;
	WindowManager w;
	Display d;
	public PopupWindow popupWindow_activities;
	ImageView menu, slider_logout;
	DisplayMetrics metrics;
	SlideHolder slide_holder;
	CircularImageView slideholder_profile_iv;
	SessionManager session;
	String reminder_toggle_status, event_notification_status,
			reminder_notification_status, iftar_toggle_status;
	String event_toggle_status;
	Intent intent, notification_intent;
	TextView slider_donate, slider_ramdan_pocket_guide,
			slider_zakat_calculator, slider_events,
			slider_current_campaign, slider_live_appeal,
			slider_volunteer_section, slider_time_of_iftar,
			slider_reminder_of_the_day, slider_settings;
	/**
	 * Entries are in label::tag form; the tag after the separator decides which screen the popup
	 * click handler opens.
	 */
	String popUpContents[];
	ImageView refresh;
	ImageView donate;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.events_slider);
		session = new SessionManager(this);
		user = session.getUserDetails();
		userid = user.get("uid");
		uname = user.get("username");
		user_status = user.get("member");
		image_loader = new ImageLoader(this);
		cd = new ConnectionDetector(getApplicationContext());
		earraylist = new ArrayList<HashMap<String, Object>>();

		donate = (ImageView) findViewById(R.id.footer_new);
		// Refresh runs the same connectivity guard as the first load, so a failed check only shows
		// the alert and the current list stays as it is.
		refresh = (ImageView) findViewById(R.id.events_refresh_iv);
		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!cd.isConnectingToInternet()) {
					alert.showAlertDialog(EventsObraBex.this,
							"Internet Connection Error",
							"Please connect to working Internet connection",
							false);
				} else {
					new events().execute("");
				}

			}
		});

		events_list = (ListView) findViewById(R.id.events_listview);
		List<String> Activities_List = new ArrayList<String>();
		// Each label carries its index after ::, so "Events::3" shows as Events, tags its row "3",
		// and the popup handler maps that tag back to this activity.
		Activities_List.add("Donate Now::0");
		Activities_List.add("Ramadan Pocket Guide::1");
		Activities_List.add("Zakat Calculator::2");
		Activities_List.add("Events::3");
		Activities_List.add("Current Campaign::4");
		Activities_List.add("Live Appeal::5");
		Activities_List.add("Volunteer Section::6");
		Activities_List.add("Time of Iftar::7");
		Activities_List.add("Reminder of the day::8");
		Activities_List.add("Settings::9");

		// The array is sized to the list first, so toArray fills this same array rather than
		// allocating a new one.
		popUpContents = new String[Activities_List.size()];
		Activities_List.toArray(popUpContents);
		w = getWindowManager();
		// d must be assigned before popupWindowActivities runs, because the popup width at the end
		// of that method reads d.getWidth().
		d = w.getDefaultDisplay();
		metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		Log.d("WIDTH: ", "" + d.getWidth());
		Log.d("HEIGHT: ", "" + d.getHeight());
		// popUpContents and d are both set above because the popup builder reads them; the
		// returned window is kept in the field that its own click handler later dismisses.
		popupWindow_activities = popupWindowActivities();

		donate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(EventsObraBex.this, Donate.class);
				intent.putExtra("loadurl", "https://www.obrabex.org/donate/");
				startActivity(intent);

			}
		});

		events_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				// The event id is read from the tapped row's hidden text view, which EventsAdapter
				// filled from the event_id key, not looked up in earraylist by position.
				TextView event_id = (TextView) v
						.findViewById(R.id.events_list_item_event_id_tv);
				String eve_id = event_id.getText().toString();
				intent = new Intent(EventsObraBex.this, EventDetails.class);
				intent.putExtra("eid", eve_id);
				startActivity(intent);

			}
		});
		// The menu icon opens and closes the side panel; the panel entries below mirror the popup
		// entries one to one.
		slide_holder = (SlideHolder) findViewById(R.id.events_slide_holder);
		View toolbar = findViewById(R.id.events_menu_iv);
		toolbar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slide_holder.toggle();
			}
		});
		slider_donate = (TextView) findViewById(R.id.slide_holder_donate_tv);
		slider_ramdan_pocket_guide = (TextView) findViewById(R.id.slide_holder_ramdan_pocket_guide_tv);
		slider_zakat_calculator = (TextView) findViewById(R.id.slide_holder_Zakat_calculator_tv);

		slider_events = (TextView) findViewById(R.id.slide_holder_events_tv);
		slider_current_campaign = (TextView) findViewById(R.id.slide_holder_current_campaign_tv);
		slider_live_appeal = (TextView) findViewById(R.id.slide_holder_live_appeal_tv);
		slider_volunteer_section = (TextView) findViewById(R.id.slide_holder_volunteer_section_tv);
		slider_time_of_iftar = (TextView) findViewById(R.id.slide_holder_time_of_iftar_tv);
		slider_reminder_of_the_day = (TextView) findViewById(R.id.slide_holder_reminder_of_the_day_tv);
		slider_settings = (TextView) findViewById(R.id.slide_holder_settings_tv);

		slideholder_profile_iv = (CircularImageView) findViewById(R.id.slideholder_profile_iv);
		slide_holder_prifile_name_tv = (TextView) findViewById(R.id.slide_holder_prifile_name_tv);
		slide_holder_prifile_name_tv.setText(uname);
		image_loader.DisplayImage(session.getProfilePic(),
				slideholder_profile_iv);

		slider_logout = (ImageView) findViewById(R.id.slide_holder_logout_iv);
		sel_events = (TextView) findViewById(R.id.slide_holder_events_selection_tv);
		sel_events.setVisibility(View.VISIBLE);

		slider_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!cd.isConnectingToInternet()) {
					alert.showAlertDialog(EventsObraBex.this,
							"Internet Connection Error",
							"Please connect to working Internet connection",
							false);
				} else {
					// Only the exact value "member" takes the member logout path; any other value,
					// including a guest account, takes the guest path. Both paths send userid.
					if (user_status.equals("member")) {
						new logoutUser().execute("");

					} else {
						new guestLogout().execute("");
					}

				}
			}
		});

		slider_donate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(EventsObraBex.this, Donate.class);
				intent.putExtra("loadurl", "https://www.obrabex.org/donate/");
				startActivity(intent);

			}
		});
		slider_ramdan_pocket_guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent(EventsObraBex.this, RamadanPocketGuide.class);
				startActivity(intent);
			}
		});
		slider_zakat_calculator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(EventsObraBex.this, ZakatCalculator.class);
				startActivity(intent);
			}
		});

		slider_events.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing Events here starts a fresh instance of this same activity on top, whose
				// onCreate reloads the feed.
				intent = new Intent(EventsObraBex.this, EventsObraBex.class);
				startActivity(intent);

			}
		});
		slider_current_campaign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Current Campaign entry opens StoriesOfSahabas, and Time of Iftar below opens
				// Home; the popup handler keeps the same pairings.
				intent = new Intent(EventsObraBex.this,
						StoriesOfSahabas.class);
				startActivity(intent);

			}
		});
		slider_live_appeal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(EventsObraBex.this, LiveAppealNonMember.class);
				startActivity(intent);

			}
		});
		slider_volunteer_section.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(EventsObraBex.this, VolunteerRegistration.class);
				startActivity(intent);

			}
		});
		slider_time_of_iftar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(EventsObraBex.this, Home.class);
				startActivity(intent);

			}
		});
		slider_reminder_of_the_day.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(EventsObraBex.this, ReminderOfTheDay.class);
				startActivity(intent);

			}
		});
		slider_settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(EventsObraBex.this, Settings.class);
				startActivity(intent);

			}
		});
		// The first load goes through the same guard as the refresh button; with no connection the
		// list stays empty until refresh is tapped.
		if (!cd.isConnectingToInternet()) {
			alert.showAlertDialog(EventsObraBex.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			new events().execute("");
		}
	}

	// Popup window for the top menu
	public PopupWindow popupWindowActivities() {

		// initialize a pop up window type
		PopupWindow popupWindow = new PopupWindow(EventsObraBex.this);
		// the drop down list is a list view
		ListView listViewactivities = new ListView(EventsObraBex.this);
		// The list view is created in code, so all of its styling comes from this background
		// resource and from the row views the adapter builds.
		listViewactivities.setBackgroundResource(R.drawable.sidemenu_bg);

		// set our adapter and pass our pop up window contents
		listViewactivities.setAdapter(activitiesAdapter(popUpContents));
		listViewactivities.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {

				Animation fadeInAnimation = AnimationUtils.loadAnimation(
						v.getContext(), android.R.anim.fade_in);
				// A 10 ms fade-in gives the tapped row a brief visual response before the popup is
				// dismissed and the next screen starts.
				fadeInAnimation.setDuration(10);
				v.startAnimation(fadeInAnimation);
				// This goes through the field assigned in onCreate, which is already set by the
				// time any click can arrive.
				popupWindow_activities.dismiss();
				// The cast holds because getView in activitiesAdapter always returns a plain TextView
				// for each row.
				String selectedItemTag = ((TextView) v).getTag().toString();
				// Tags are compared as strings; the ten tags "0" to "9" are distinct, so at most
				// one branch runs for a tap.
				if (selectedItemTag.equals("0")) {
					intent = new Intent(EventsObraBex.this, Donate.class);
					intent.putExtra("loadurl", "https://www.obrabex.org/donate/");
					startActivity(intent);
				}
				if (selectedItemTag.equals("1")) {
					intent = new Intent(EventsObraBex.this, RamadanPocketGuide.class);
					startActivity(intent);
				}
				if (selectedItemTag.equals("2")) {
					intent = new Intent(EventsObraBex.this, ZakatCalculator.class);
					startActivity(intent);
				}
				if (selectedItemTag.equals("3")) {
					intent = new Intent(EventsObraBex.this, EventsObraBex.class);
					startActivity(intent);
				}
				if (selectedItemTag.equals("4")) {
					intent = new Intent(EventsObraBex.this, StoriesOfSahabas.class);
					startActivity(intent);
				}
				if (selectedItemTag.equals("5")) {
					intent = new Intent(EventsObraBex.this, LiveAppealNonMember.class);
					startActivity(intent);
				}
				if (selectedItemTag.equals("6")) {
					intent = new Intent(EventsObraBex.this, VolunteerRegistration.class);
					startActivity(intent);
				}
				if (selectedItemTag.equals("7")) {
					intent = new Intent(EventsObraBex.this, Home.class);
					startActivity(intent);
				}
				if (selectedItemTag.equals("8")) {
					intent = new Intent(EventsObraBex.this, ReminderOfTheDay.class);
					startActivity(intent);
				}
				if (selectedItemTag.equals("9")) {
					intent = new Intent(EventsObraBex.this, Settings.class);
					startActivity(intent);
				}

			}
		});

		// some other visual settings
		popupWindow.setFocusable(true);
		// The popup is 50 pixels narrower than the default display width, and its height follows
		// the rows.
		popupWindow.setWidth(d.getWidth() - 50);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// set the list view as pop up window content
		popupWindow.setContentView(listViewactivities);

		return popupWindow;
	}

	// adapter for the menu popup entries
	private ArrayAdapter<String> activitiesAdapter(String[] activities) {

		// getView ignores convertView and builds a new TextView for every row it shows, so no row
		// view is recycled.
		ArrayAdapter<String> adapterItems = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, activities) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				String item = getItem(position);

				// each entry holds its label and its tag separated by ::
				String itemArr[] = item.split("::");
				String text = itemArr[0];
				String id = itemArr[1];

				// visual settings for the list item
				TextView listItem = new TextView(EventsObraBex.this);

				listItem.setWidth(LayoutParams.MATCH_PARENT);
				listItem.setText(text);

				listItem.setTag(id);
				// The single-argument setTextSize uses scaled pixels, so the label grows with the
				// user's font-size setting, while the padding is in raw pixels.
				listItem.setTextSize(16);
				listItem.setPadding(10, 10, 10, 10);
				listItem.setTextColor(Color.WHITE);

				return listItem;
			}
		};

		return adapterItems;
	}

	/**
	 * The string parameter is ignored; the response moves from doInBackground to onPostExecute
	 * through the events_details field.
	 */
	public class events extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// The network call runs here on the background thread; only onPostExecute touches the
			// views.
			events_details = Services.getEventsDetailsResult();
			Log.i("events_details", "events_details is: " + events_details);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so it closes even when the response is
			// rejected below.
			pd.dismiss();
			try {
				earraylist.clear();
				ejobj = new JSONObject(events_details);
				// Rows are added only for the "success" status; any other status adds none and
				// shows no alert.
				if (ejobj.getString("status").equals("success")) {
					ejarry = ejobj.getJSONArray("events");
					// Example: an events array of three objects produces three maps in earraylist,
					// in the server's order.
					for (int r = 0; r < ejarry.length(); r++) {
						ejobj1 = ejarry.getJSONObject(r);
						HashMap<String, Object> events_hashmap = new HashMap<String, Object>();
						events_hashmap.put("event_id",
								ejobj1.getString("event_id"));
						events_hashmap.put("event_name",
								ejobj1.getString("event_name"));
						events_hashmap.put("event_image",
								ejobj1.getString("event_image"));

						earraylist.add(events_hashmap);
						// from and to match by position: event_id goes to the id text view,
						// event_name to the name text view and event_image to the image view.
						String from[] = { "event_id", "event_name",
								"event_image" };
						int to[] = {
								R.id.events_list_item_event_id_tv,
								R.id.events_list_item_event_name_tv,
								R.id.events_list_item_event_image_iv };
						// The adapter is rebuilt on every pass over the growing list, so after the
						// last pass the list view shows every row. With an empty events array no
						// adapter is set, and the old one stays attached.
						EventsAdapter events_adapter = new EventsAdapter(
								EventsObraBex.this, earraylist,
								R.layout.events_individual_item, from, to);
						events_list.setAdapter(events_adapter);
					}
				}

			} catch (JSONException e) {
				// Malformed JSON or a missing key lands here and shows the Server Error alert;
				// rows parsed before the failure stay in earraylist.
				e.printStackTrace();
				alert.showAlertDialog(EventsObraBex.this, "Server Error", "Please try again", false);
			} catch (Exception e) {
				// Any other exception during parsing shows the same alert as the JSON failure.
				e.printStackTrace();
				alert.showAlertDialog(EventsObraBex.this, "Server Error", "Please try again", false);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown on the UI thread before doInBackground starts and stays up until
			// onPostExecute dismisses it.
			pd = ProgressDialog.show(EventsObraBex.this, "", "loading...");
		}
	}

	// guest logout
	public class guestLogout extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// The guest logout request sends the same userid read from the session at creation.
			guest_logout_details_result = Services
					.getGuestLogoutResult(userid);
			Log.i("guest_logout_details_result",
					"guest_logout_details_result is:"
							+ guest_logout_details_result);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Dismissal sits inside the try, so it still runs before any parse error is
				// caught.
				pd.dismiss();
				final JSONObject json = new JSONObject(
						guest_logout_details_result);
				String status = json.getString("status");
				// When the status matches, the local session is cleared before Welcome opens.
				// CLEAR_TOP finishes any activities above an existing Welcome in the task, and any
				// other status is only logged.
				if (status.equals("sucess")) {
					session.logoutUser();
					notification_intent = new Intent(EventsObraBex.this,
							Welcome.class);
					notification_intent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					notification_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(notification_intent);
				} else {
					Log.i("Log out error", "error");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(EventsObraBex.this, "", "loading...");

		}
	}

	// user logout
	public class logoutUser extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// The member logout sends userid and stores the raw response for onPostExecute in the
			// same way as the guest task.
			logout_details_result = Services.getLogoutResult(userid);
			Log.i("logout_details_result", "logout_details_result is:"
					+ logout_details_result);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				final JSONObject json = new JSONObject(logout_details_result);
				String status = json.getString("status");
				// This is the same check as the guest path, but any other status is ignored here
				// without a log entry, and the user stays on this screen.
				if (status.equals("sucess")) {
					session.logoutUser();
					notification_intent = new Intent(EventsObraBex.this,
							Welcome.class);
					notification_intent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					notification_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(notification_intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This overwrites the shared pd field, so the dismissal in onPostExecute applies to
			// this dialog unless another task has replaced it first.
			pd = ProgressDialog.show(EventsObraBex.this, "", "loading...");

		}
	}

}
