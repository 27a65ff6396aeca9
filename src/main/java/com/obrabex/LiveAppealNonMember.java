/*
 * Shows the live appeal screen, with a drop-down menu that opens the app's other screens. onCreate
 * reads the user id from the session, measures the display and builds the menu entries as
 * "label::tag" strings in popUpContents. It then creates the popup once; this step must come after
 * both, because popupWindowActivities reads popUpContents and d. Tapping the menu icon shows that
 * popup below it, and choosing an item dismisses the popup and starts the screen matched to the
 * item's tag.
 */
package com.obrabex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import com.obrabex.helpers.AlertDialogManager;
import com.obrabex.helpers.ConnectionDetector;
import com.obrabex.helpers.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveAppealNonMember extends Activity {

	protected ConnectionDetector cd;
	protected AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Session store, read once in onCreate for the user details.
	 */
	SessionManager app_session; 

	ImageView menu;
	/**
	 * Menu entries in "label::tag" form; they are filled before the popup is built.
	 */
	String[] popUpContents;
	String session_userid;
	WindowManager w;
	DisplayMetrics metrics;
	Display d;
	ViewGroup.LayoutParams params;
	Intent intent;
	HashMap<String, String> user;
	
	/**
	 * Built once in onCreate and reused on every menu tap; the item listener dismisses it before
	 * opening the next screen.
	 */
	public PopupWindow popupWindow_activities;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live_appeal_non_member);
		
		 /*Connection Detector intialization */
	    cd = new ConnectionDetector(getApplicationContext());
        
	    /*Session Manager Initialization*/
        app_session = new SessionManager(getApplicationContext());
        user = app_session.getUserDetails();
        // getUserDetails returns a map, and a missing "uid" key leaves session_userid null.
        session_userid = user.get("uid");
        
        /*Display Dimensions*/
	    w = getWindowManager(); 
        d = w.getDefaultDisplay(); 
        metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        Log.d("WIDTH: ", String.valueOf(d.getWidth()));
        Log.d("HEIGHT: ", String.valueOf(d.getHeight()));
        
        
        /*Entries for Popup Window*/
        List<String> Activities_List = new ArrayList<String>();
		 // Each entry is "label::tag"; activitiesAdapter splits on "::" and the click handler chooses
		 // the screen by tag, so tags must stay in step with the branches below.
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

		 

		 
		 // Copies the ten entries into an array of exactly that size, the form the adapter takes.
		 popUpContents = new String[Activities_List.size()];
		 Activities_List.toArray(popUpContents);
		 
		 // Must follow the filling of popUpContents and the display lookup, because the adapter
		 // reads the entries and setWidth reads d.
		 popupWindow_activities = popupWindowActivities(); 
		
		 View.OnClickListener handler = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.live_appeal_non_member_menu_iv:
						// Shows the popup below the icon, 10 pixels lower, with no horizontal
						// offset.
						popupWindow_activities.showAsDropDown(v, 0, 10);
						break;
						
					default:
						break;
					}
				}
			};
			
				 menu=(ImageView) findViewById(R.id.live_appeal_non_member_menu_iv);
				 menu.setOnClickListener(handler);
		
	
	}//END OF METHOD
	 
	
	/*Popup Window Coding*/
	 public PopupWindow popupWindowActivities() {
		 
			
			PopupWindow popupWindow = new PopupWindow(this);
	 
			
			ListView listViewactivities = new ListView(this);
	 
		
			listViewactivities.setBackgroundResource(R.drawable.sidemenu_bg);
			// Each row is built by activitiesAdapter from the "label::tag" strings.
			listViewactivities.setAdapter(activitiesAdapter(popUpContents));
	 
		
			listViewactivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	 
				public void onItemClick(AdapterView<?> arg0, View v, int arg2,long arg3) {
					// Plays a 10 ms fade-in on the tapped row just before the popup closes.
					Animation fadeInAnimation = AnimationUtils
					.loadAnimation(v.getContext(), android.R.anim.fade_in);
				fadeInAnimation.setDuration(10);
				v.startAnimation(fadeInAnimation);	
				popupWindow_activities.dismiss();
						
					// The tag is the id part of the entry, set in getView.
					String selectedItemTag = ((TextView) v).getTag().toString();
					
					 // The tags are compared with separate if statements; because every tag is
					 // distinct, at most one branch starts a screen. Tag "0" opens Donate with a
					 // fixed donation page as loadurl.
					 if(selectedItemTag.equals("0")){
						
						intent = new Intent(LiveAppealNonMember.this,Donate.class);
						 intent.putExtra("loadurl", "https://www.charity.example/donate/");  
							startActivity(intent);
					}
					

					if(selectedItemTag.equals("1")){
						
						intent = new Intent(LiveAppealNonMember.this,RamadanPocketGuide.class);
						startActivity(intent);
				     }
					
					if(selectedItemTag.equals("2")){
						
						intent = new Intent(LiveAppealNonMember.this,ZakatCalculator.class);
						startActivity(intent);
				     }
					if(selectedItemTag.equals("3")){
						
						intent = new Intent(LiveAppealNonMember.this,EventsObraBex.class);
						startActivity(intent);
				     }
					if(selectedItemTag.equals("4")){
						
						// Tag "4" opens StoriesOfSahabas.
						intent = new Intent(LiveAppealNonMember.this,StoriesOfSahabas.class);
						startActivity(intent);
				     }
					if(selectedItemTag.equals("5")){
						
						// Tag "5" starts a new instance of this same screen.
						intent = new Intent(LiveAppealNonMember.this,LiveAppealNonMember.class);
						startActivity(intent);
				     }
					
					if(selectedItemTag.equals("6")){
						
						intent = new Intent(LiveAppealNonMember.this,VolunteerRegistration.class);
						startActivity(intent);
				     }
					
					if(selectedItemTag.equals("7")){
						
						// Tag "7" opens Home.
						intent = new Intent(LiveAppealNonMember.this,Home.class);
						startActivity(intent);
				     }
					
					if(selectedItemTag.equals("8")){
						
						intent = new Intent(LiveAppealNonMember.this,ReminderOfTheDay.class);
						startActivity(intent);
				     }
					
					if(selectedItemTag.equals("9")){
						
						intent = new Intent(LiveAppealNonMember.this,Settings.class);
						startActivity(intent);
				     }
					
					
					
				}
	 
			});
	 
			
			// Focusable, so the list inside the popup receives touches and key events.
			popupWindow.setFocusable(true);
			// The popup is the display width less 50 pixels: a width of 1080 becomes 1030.
			popupWindow.setWidth(d.getWidth()-50);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setContentView(listViewactivities);
	 
			return popupWindow;
		}
	 
		/*Adapter for Popup Window*/
		private ArrayAdapter<String> activitiesAdapter(String[] activities) {
	 
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, activities) {
	 
				// Each call creates a new TextView and does not reuse convertView.
				public View getView(int position, View convertView,ViewGroup parent) {
	 
					// "Zakat Calculator::2" splits into "Zakat Calculator" and "2"; an entry
					// without "::" has no second element and throws on the next line but one.
					String[] itemArr = getItem(position).split("::");
					String text = itemArr[0];
					String id = itemArr[1];
					
			
					TextView listItem = new TextView(LiveAppealNonMember.this);
					
					listItem.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
					listItem.setText(text);
					// The tag carries the id to the item click listener, which reads it back from
					// the clicked view.
					listItem.setTag(id);
					listItem.setTextSize(16);
					listItem.setPadding(10, 10, 10, 10);
					listItem.setTextColor(Color.WHITE);
	 
					return listItem;
				}
	 
			};
	 
			return adapter;
		}
}
