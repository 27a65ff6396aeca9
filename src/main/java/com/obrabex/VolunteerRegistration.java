/*
 * Lists events for volunteering and sends a registration for the one chosen. With a network,
 * onCreate starts the events task, which fetches the event list, turns each JSON entry into a map
 * of id, name and image, and hands the list to EventsAdapter. selectEvent, given an event id,
 * starts the volunteer task, which sends userid and that id through Services and shows the
 * server's message in an alert. Both tasks reuse the pd dialog field, and each keeps its raw reply
 * in a field for its UI step to parse.
 */
package com.obrabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.EventsAdapter;
import com.obrabex.helpers.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volunteer section: lists the events; tapping an event's volunteer label registers the user for
 * that event on the server.
 */
public class VolunteerRegistration extends Activity {
	ListView events_list;
	/**
	 * The same list is reused across loads: onPostExecute clears it before refilling, so a second
	 * load does not duplicate entries.
	 */
	ArrayList<HashMap<String, Object>> earraylist = new ArrayList<HashMap<String, Object>>();
	String userid, events_details, volunteer_result;
	ProgressDialog pd;
	protected ConnectionDetector cd;
	protected AlertDialogManager alert = new AlertDialogManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.volunteer_registration);

		cd = new ConnectionDetector(getApplicationContext());
		userid = new SessionManager(getApplicationContext()).getUserDetails().get(SessionManager.KEY_UID);
		events_list = (ListView) findViewById(R.id.vrs_listview);

		findViewById(R.id.vrs_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		if (!cd.isConnectingToInternet()) {
			alert.showAlertDialog(VolunteerRegistration.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			new events().execute("");
		}
	}

	/**
	 * The connection is checked on each call, not only at start, so an offline selection shows the
	 * alert instead of sending a request.
	 */
	public void selectEvent(String event_id) {
		if (!cd.isConnectingToInternet()) {
			alert.showAlertDialog(VolunteerRegistration.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			new volunteer().execute(event_id);
		}
	}

	public class events extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(VolunteerRegistration.this, "", "loading...");
		}

		@Override
		protected Void doInBackground(String... params) {
			events_details = Services.getEventsDetailsResult();
			Log.i("events_details", "events_details is: " + events_details);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				// The list is cleared first, so even a failed reply drops the previous entries
				// from it.
				earraylist.clear();
				JSONObject ejobj = new JSONObject(events_details);
				// Only a success status builds an adapter; otherwise the list view stays as it
				// was, with no message.
				if (ejobj.getString("status").equals("success")) {
					JSONArray ejarry = ejobj.getJSONArray("events");
					for (int r = 0; r < ejarry.length(); r++) {
						JSONObject ejobj1 = ejarry.getJSONObject(r);
						HashMap<String, Object> events_hashmap = new HashMap<String, Object>();
						// A missing key in any event throws JSONException and stops the whole
						// loop, so no adapter is set, even for the good events before it.
						events_hashmap.put("event_id", ejobj1.getString("event_id"));
						events_hashmap.put("event_name", ejobj1.getString("event_name"));
						events_hashmap.put("event_image", ejobj1.getString("event_image"));
						earraylist.add(events_hashmap);
					}
					// from and to are parallel arrays: the id, name and image values go to the two
					// text views and the image view at the same index.
					String from[] = { "event_id", "event_name", "event_image" };
					int to[] = { R.id.events_list_item_event_id_tv, R.id.events_list_item_event_name_tv,
							R.id.events_list_item_event_image_iv };
					events_list.setAdapter(new EventsAdapter(VolunteerRegistration.this, earraylist,
							R.layout.vrs_events_list_item, from, to));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class volunteer extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(VolunteerRegistration.this, "", "loading...");
		}

		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the event id that selectEvent passed to execute.
			volunteer_result = Services.getVolunteerRegistrationResult(userid, params[0]);
			Log.i("volunteer_result", "volunteer_result is: " + volunteer_result);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				JSONObject jobj = new JSONObject(volunteer_result);
				// The title is fixed and the message comes from the server; the last argument is
				// true only for a success status.
				alert.showAlertDialog(VolunteerRegistration.this, "Volunteer Section",
						jobj.getString("message"), jobj.getString("status").equals("success"));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
