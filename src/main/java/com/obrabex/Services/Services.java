/*
 * Builds one GET request per server call. Each public method passes its WebApis URL and name,
 * value pairs to get, which appends them as a URL-encoded query string, downloads the body through
 * download and decodes it as UTF-8. Any failure is logged and turned into a null result, whether
 * from encoding, a timeout or an error status that makes the connection throw, so every caller
 * must handle null. ImageLoader also calls download directly for raw image bytes.
 */
package com.obrabex.Services;

import android.util.Log;

import com.obrabex.beans.WebApis;
import com.obrabex.helpers.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Server calls: each one GETs its WebApis URL with the arguments as query parameters and returns
 * the reply's body, or null when the request fails.
 */
public class Services {

	public static String getLoginDetailsResult(String email, String password, String regid) {
		return get(WebApis.login, "email", email, "password", password, "regid", regid);
	}

	public static String getSignUpResult(String username, String email, String password, String regid) {
		return get(WebApis.signup, "username", username, "email", email, "password", password, "regid", regid);
	}

	public static String getGuestLoginDetails(String name, String regid) {
		return get(WebApis.guest_login, "name", name, "regid", regid);
	}

	public static String getLogoutResult(String userid) {
		return get(WebApis.logout, "userid", userid);
	}

	public static String getGuestLogoutResult(String id) {
		return get(WebApis.guest_logout, "id", id);
	}

	public static String getEventsDetailsResult() {
		return get(WebApis.events_list);
	}

	public static String getIndividualEventDetails(String event_id) {
		return get(WebApis.individual_event_details, "event_id", event_id);
	}

	public static String getStoriesList() {
		return get(WebApis.stories_list);
	}

	public static String getStory(String story_id) {
		return get(WebApis.story, "story_id", story_id);
	}

	public static String getNisabValueDetails() {
		return get(WebApis.nisab_value);
	}

	public static String getIftarMessage() {
		return get(WebApis.iftar_alarm_message);
	}

	public static String getEventNotificationStatusResult(String userid, String status, String user_type) {
		return get(WebApis.event_notification_on_off, "userid", userid, "status", status, "user_type", user_type);
	}

	public static String getReminderNotificationStatusResult(String userid, String status, String user_type) {
		return get(WebApis.reminder_notification_on_off, "userid", userid, "status", status, "user_type", user_type);
	}

	public static String getIftarTime(String location) {
		return get(WebApis.iftar_time, "location", location);
	}

	public static String getTodaysReminder(String userid) {
		return get(WebApis.todays_reminder, "userid", userid);
	}

	public static String getVolunteerRegistrationResult(String userid, String event_id) {
		return get(WebApis.volunteer_registration, "userid", userid, "event_id", event_id);
	}

	// url followed by name, value pairs; a null value is sent as an empty one
	private static String get(String url, String... params) {
		try {
			// The URL is used as the query prefix exactly as given, with no separator added before
			// the first pair. Example: get(u, "location", "New York") gives u followed by
			// location=New+York, since URLEncoder turns spaces into plus signs.
			StringBuilder query = new StringBuilder(url);
			// The loop steps two at a time, so params must hold an even count. An odd count throws
			// ArrayIndexOutOfBoundsException, which the catch turns into null.
			for (int i = 0; i < params.length; i += 2) {
				query.append(i == 0 ? "" : "&").append(params[i]).append("=")
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
			return new String(download(query.toString()), "UTF-8");
		} catch (Exception e) {
			Log.e("Services", "request failed: " + url, e);
			return null;
		}
	}

	/**
	 * The body of a GET of the given URL; the server's images are fetched through it too.
	 */
	public static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading get 15 seconds each; a timeout reaches the caller as an
			// IOException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			Utils.CopyStream(is, os);
			is.close();
			return os.toByteArray();
		} finally {
			// disconnect runs in finally, so the connection is released even when reading throws.
			conn.disconnect();
		}
	}
}
