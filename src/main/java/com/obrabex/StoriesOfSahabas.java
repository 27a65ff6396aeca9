/*
 * Shows a list of stories fetched from a server, along with a drop-down menu that opens the app's
 * other screens. onCreate builds the ten menu entries, creates the popup once and, when a
 * connection is available, starts getAllStoriesList. Each menu entry's numeric tag travels through
 * activitiesAdapter into its row view, and the popup's item click handler chooses the next screen
 * by that tag. The background task stores the raw response in sos_details, and onPostExecute
 * parses it into maps in sos_arraylist and binds them to the list through SosAdapter.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.SosAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoriesOfSahabas extends Activity {

	ImageView menu;
	Intent intent;
	Display d;
	WindowManager w;
	/**
	 * Menu entries as label::tag strings, filled in onCreate before popupWindowActivities builds
	 * its adapter from them.
	 */
	String[] popUpContents;
	public PopupWindow popupWindow_activities;
	DisplayMetrics metrics;
	ViewGroup.LayoutParams params;

	ListView sos_listview;

	String sos_details;

	/**
	 * One map per story, keyed story_id, story_title and story_image, which match the from array
	 * passed to SosAdapter.
	 */
	ArrayList<HashMap<String, Object>> sos_arraylist;

	JSONObject jobj, jobj1;
	JSONArray jarry;

	protected ConnectionDetector cd;

	protected AlertDialogManager alert = new AlertDialogManager();

	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stories_of_sahabas);

		sos_listview = (ListView) findViewById(R.id.sos_listview);

		sos_arraylist = new ArrayList<HashMap<String, Object>>();

		cd = new ConnectionDetector(getApplicationContext());

		// Each entry is "label::tag". activitiesAdapter splits on "::" and stores the number as the
		// view's tag, and the popup's click handler switches on that tag, so labels must not
		// contain "::".
		List<String> Activities_List = new ArrayList<String>();
		Activities_List.add("Donate Now::" + 0);
		Activities_List.add("Ramadan Pocket Guide::" + 1);
		Activities_List.add("Zakat Calculator::" + 2);
		Activities_List.add("Events::" + 3);
		Activities_List.add("Current Campaign::" + 4);
		Activities_List.add("Live Appeal::" + 5);
		Activities_List.add("Volunteer Section::" + 6);
		Activities_List.add("Time of Iftar::" + 7);
		Activities_List.add("Reminder of the day::" + 8);
		Activities_List.add("Settings::" + 9);

		// The array is sized to the list so toArray fills it in place; popupWindowActivities has
		// to run after this because its adapter reads popUpContents.
		popUpContents = new String[Activities_List.size()];
		Activities_List.toArray(popUpContents);
		w = getWindowManager();
		// Kept as a field because popupWindowActivities sizes the popup from the display width.
		d = w.getDefaultDisplay();
		metrics = new DisplayMetrics();
		d.getMetrics(metrics);

		Log.d("WIDTH: ", String.valueOf(d.getWidth()));
		Log.d("HEIGHT: ", String.valueOf(d.getHeight()));
		// The popup is built once here and reused on every menu tap.
		popupWindow_activities = popupWindowActivities();

		View.OnClickListener handler = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {

				case R.id.sos_menu_iv:
					// Opens the menu just below the icon, shifted down by 10 pixels.
					popupWindow_activities.showAsDropDown(v, 0, 10);
					break;
				default:
					break;
				}
			}
		};

		menu = (ImageView) findViewById(R.id.sos_menu_iv);
		menu.setOnClickListener(handler);

		if (!cd.isConnectingToInternet()) {
			alert.showAlertDialog(StoriesOfSahabas.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			new getAllStoriesList().execute("");
		}

	}

	/**
	 * Builds the menu popup as a ListView of the popUpContents entries; tapping an item closes the
	 * popup and starts the screen that matches the row's tag. The popup is focusable, so it takes
	 * input while shown.
	 */
	public PopupWindow popupWindowActivities() {

		PopupWindow popupWindow = new PopupWindow(this);

		ListView listViewactivities = new ListView(this);
		listViewactivities.setBackgroundResource(R.drawable.sidemenu_bg);

		listViewactivities.setAdapter(activitiesAdapter(popUpContents));

		listViewactivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {

				Animation fadeInAnimation = AnimationUtils.loadAnimation(
						v.getContext(),android.R.anim.fade_in);
						// A 10 ms fade gives brief tap feedback on the row before the popup
						// closes.
						fadeInAnimation.setDuration(10);
						v.startAnimation(fadeInAnimation);
						
						// Dismisses through the field, which onCreate assigns from this method's
						// return value before any tap can happen.
						popupWindow_activities.dismiss();

				// The tag comes from activitiesAdapter's getView, as the number after "::". The click
				// view must be that TextView or the cast fails.
				String selectedItemTag = ((TextView) v).getTag().toString();

				// Tags are compared as strings: each tag from 0 to 9 matches exactly one block
				// below, and any other tag starts nothing.
				if (selectedItemTag.equals("0")) {
					intent = new Intent(StoriesOfSahabas.this, Donate.class);
					intent.putExtra("loadurl",
							"https://www.charity.example/donate/");
					startActivity(intent);
				}
				if (selectedItemTag.equals("1")) {
					intent = new Intent(StoriesOfSahabas.this,
							RamadanPocketGuide.class);
					startActivity(intent);
				}

				if (selectedItemTag.equals("2")) {
					intent = new Intent(StoriesOfSahabas.this,
							ZakatCalculator.class);
					startActivity(intent);
				}

				if (selectedItemTag.equals("3")) {
					intent = new Intent(StoriesOfSahabas.this,
							EventsObraBex.class);
					startActivity(intent);
				}

				if (selectedItemTag.equals("4")) {
					// Tag 4 opens a new instance of this same activity on top of the current one.
					intent = new Intent(StoriesOfSahabas.this,
							StoriesOfSahabas.class);
					startActivity(intent);
				}
				if (selectedItemTag.equals("5")) {
					intent = new Intent(StoriesOfSahabas.this,
							LiveAppealNonMember.class);
					startActivity(intent);
				}

				if (selectedItemTag.equals("6")) {
					intent = new Intent(StoriesOfSahabas.this,
							VolunteerRegistration.class);
					startActivity(intent);
				}

				if (selectedItemTag.equals("7")) {
					// Tag 7 opens Home.
					intent = new Intent(StoriesOfSahabas.this, Home.class);
					startActivity(intent);
				}

				if (selectedItemTag.equals("8")) {
					intent = new Intent(StoriesOfSahabas.this, ReminderOfTheDay.class);
					startActivity(intent);
				}

				if (selectedItemTag.equals("9")) {
					intent = new Intent(StoriesOfSahabas.this, Settings.class);
					startActivity(intent);
				}

			}

		});
		popupWindow.setFocusable(true);
		// Width is the display width less 50 pixels; on a display 720 pixels wide, for example,
		// that gives 720 - 50 = 670.
		popupWindow.setWidth(d.getWidth() - 50);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(listViewactivities);

		return popupWindow;
	}

	/**
	 * Wraps the entries in an adapter whose rows show only the label and carry the number as the
	 * view tag.
	 */
	private ArrayAdapter<String> activitiesAdapter(String[] activities) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, activities) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// For Events::3 this gives the text Events and the id 3; an entry with no :: would
				// make itemArr[1] throw.
				String[] itemArr = getItem(position).split("::");
				String text = itemArr[0];
				String id = itemArr[1];
				// A fresh TextView is made on every call and convertView is never reused, so each
				// row view is a plain TextView, which is what the click handler's cast expects.
				TextView listItem = new TextView(StoriesOfSahabas.this);

				listItem.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				listItem.setText(text);
				listItem.setTag(id);
				listItem.setTextSize(16);
				listItem.setPadding(10, 10, 10, 10);
				listItem.setTextColor(Color.WHITE);

				return listItem;
			}
		};

		return adapter;
	}

	/**
	 * Fetches the stories list off the UI thread; the progress dialog opens in onPreExecute and
	 * closes in onPostExecute, and both run on the UI thread.
	 */
	public class getAllStoriesList extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(StoriesOfSahabas.this, "", "loading...");
		}

		@Override
		protected Void doInBackground(String... params) {

			// Only the raw response is stored here; parsing waits for onPostExecute.
			sos_details = Services.getStoriesList();
			Log.i("sos_details", "sos_details is: " + sos_details);

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			pd.dismiss();

			try {
				// Cleared first so that a repeated run does not add the same stories twice.
				sos_arraylist.clear();
				jobj = new JSONObject(sos_details);
				String status = jobj.getString("status");
				// The message value is not used, but getString still throws if the key is missing,
				// so the response must carry it.
				jobj.getString("message");

				// On any other status nothing is bound and no alert is shown.
				if (status.equals("success")) {
					jarry = jobj.getJSONArray("stories");

					// If stories is empty the loop never runs and no adapter is set.
					for (int r = 0; r < jarry.length(); r++) {
						HashMap<String, Object> sos_hashmap = new HashMap<String, Object>();
						jobj1 = jarry.getJSONObject(r);
						sos_hashmap.put("story_id", jobj1.getString("story_id"));
						sos_hashmap.put("story_title",
								jobj1.getString("story_title"));
						sos_hashmap.put("story_image",
								jobj1.getString("story_image"));

						sos_arraylist.add(sos_hashmap);

						String[] from = { "story_id", "story_title",
								"story_image", };

						int[] to = { R.id.sos_list_item_story_id_tv,
								R.id.sos_list_item_story_name_tv,
								R.id.sos_list_item_story_image_iv, };

						// A new adapter over the whole list is set after each row, so when the
						// loop ends the list shows every parsed story; with three stories, three
						// adapters are built and the last one holds all three.
						SosAdapter sosAdapter = new SosAdapter(
								StoriesOfSahabas.this, sos_arraylist,
								R.layout.sos_lst_item, from, to);
						sos_listview.setAdapter(sosAdapter);

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error or missing key shows the retry alert, while rows parsed before the
				// error remain in sos_arraylist and stay bound to the list.
				alert.showAlertDialog(StoriesOfSahabas.this, "Server Error", "Please try again", false);
			} catch (Exception e) {
				e.printStackTrace();
				// Any other exception in the block shows the same retry alert.
				alert.showAlertDialog(StoriesOfSahabas.this, "Server Error", "Please try again", false);
			}

		}
	}
}
