/*
 * Builds the server endpoint strings once, when the class is initialised. BaseUrl comes from the
 * "obrabex.base_url" system property, or the built-in default if that property is unset, and is
 * prefixed to every endpoint except prayer_timings. Endpoints ending in "?" are meant to have a
 * query string appended directly. The fields are public, static and not final, so reassigning
 * BaseUrl later does not change the strings already built from it.
 */
package com.obrabex.beans;

public class WebApis {
	
	static public String BaseUrl=System.getProperty("obrabex.base_url", "https://apps.charity.example/mobapp/");
	
	/**
	 * With the default base, this becomes the base URL followed by "signup.php?", and the
	 * parameters go straight after the "?".
	 */
	static public String signup=BaseUrl+"signup.php?";
	
	static public String login=BaseUrl+"login.php?";
	
	static public String forgot_password=BaseUrl+"forgotpassword.php?";

	static public String live_appeal=BaseUrl+"getliveappeals.php";

	static public String live_appeal_voting=BaseUrl+"givevoting2appeal.php?";

	static public String live_appeal_results=BaseUrl+"liveappeal2id.php?";

	static public String stories_list=BaseUrl+"allstories.php";

	static public String story=BaseUrl+"details2story.php?";
	
	static public String volunteer_registration=BaseUrl+"volunteersignup.php?";
	
	static public String events_list=BaseUrl+"getallevents.php";
	
	static public String update_profile=BaseUrl+"editprofile.php?";
	
	static public String profile_details=BaseUrl+"getuserdetails.php?";
	
	static public String individual_event_details=BaseUrl+"detail2evntid.php?";
	
	static public String todays_reminder=BaseUrl+"remainder4day.php?";
	
	static public String reminder_details=BaseUrl+"remainder2id.php?";
	
	static public String event_notification_on_off=BaseUrl+"change_event_status.php?";
	
	/**
	 * This is a full URL on another host, so overriding the base URL property does not affect it.
	 */
	static public String prayer_timings="http://api.xhanch.com/islamic-get-prayer-time.php?";
	
	static public String locations=BaseUrl+"iftarlocations.php";
	
	static public String iftar_time=BaseUrl+"iftartimings.php?";
	
	static public String guest_login=BaseUrl+"guestlogin.php?";
	
	static public String reminder_notification_on_off=BaseUrl+"remainder_status.php?";
	
	static public String logout=BaseUrl+"logoutuser.php?";
	
	static public String guest_logout=BaseUrl+"logoutguest.php?";
	
	static public String nisab_value=BaseUrl+"getnisabvalue.php";
	
	static public String iftar_alarm_message=BaseUrl+"alarmclock.php";
	
	static public String volunteer_banner=BaseUrl+"getvolimage.php";
	
	static public String edit_profile_pic_url=BaseUrl+"updateprofile.php?";
}
