/*
 * Drives the sections a logged-in member reaches, each as a Robolectric activity backed by a local
 * HTTP server that TestHost starts before every test. Covered are event and campaign lists and
 * details, the zakat calculator with its donation hand-off, the donation web page, volunteer
 * sign-up, reminders, notification switches and the iftar alarm. A test builds its activity with
 * setup() and then calls TestHost.until, which idles the main looper and polls until background
 * replies have filled the views. setUp stores a login session before any activity is built, so
 * every screen finds a member logged in.
 */
package com.obrabex;

import static com.obrabex.AccountsTest.alertMessage;
import static com.obrabex.AccountsTest.started;
import static com.obrabex.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrabex.Services.Services;
import com.obrabex.helpers.AlarmReceiver;
import com.obrabex.helpers.SessionManager;
import com.obrabex.helpers.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sections a logged-in user reaches from the menus. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	/**
	 * The Robolectric application, used to build intents and to fetch the AlarmManager.
	 */
	Context app;
	/**
	 * Written in setUp and overwritten by some tests; assertions read its stored values back
	 * through getUserDetails.
	 */
	SessionManager session;

	@Before
	public void setUp() throws Exception {
		// After the first call in the JVM this returns at once, because obrabex.base_url is
		// already set, so every test shares one server process and its data.
		TestHost.startServer();
		app = RuntimeEnvironment.getApplication();
		session = new SessionManager(app);
		// Must run before any activity is built, since the screens read the session as they start.
		session.createLoginSession("1", "Amina", "amina@charity.example", "", "", "android", "member", "on", "on");
	}

	/**
	 * The cast means an id naming a view that is not a TextView fails with ClassCastException.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the adapter holds exactly 3 rows; any other count times out after 200 polls of
	 * 50 ms, about 10 seconds, with an AssertionError.
	 */
	static ListView filled(final android.app.Activity activity, int id) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		TestHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return list;
	}

	@Test
	public void eventsListOpensAnEventsDetails() throws Exception {
		EventsObraBex events = Robolectric.buildActivity(EventsObraBex.class).setup().get();
		ListView list = filled(events, R.id.events_listview);
		// Inflates the row at position 1, the second item, without a recycled view.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Charity Fun Run", ((TextView) row.findViewById(R.id.events_list_item_event_name_tv)).getText().toString());
		// Position 1 and id 1 must map to event id "2", as the next assertion checks.
		list.performItemClick(row, 1, 1);
		Intent intent = started(events, EventDetails.class);
		assertEquals("2", intent.getStringExtra("eid"));

		final EventDetails details = Robolectric.buildActivity(EventDetails.class, intent).setup().get();
		TestHost.until(() -> text(details, R.id.event_details_title_tv).equals("Charity Fun Run"));
		assertEquals("Cannon Hill Park, Birmingham", text(details, R.id.event_details_location_stataus_tv));
		assertEquals("Birmingham Youth Group", text(details, R.id.event_details_organisedby_stataus_tv));
		details.findViewById(R.id.event_details_add_to_calendar_iv).performClick();
		Intent calendar = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Charity Fun Run", calendar.getStringExtra("title"));
		// clear() zeroes every field, so the expected beginTime is midnight at the start of 20
		// April 2024 in the default time zone; a time-of-day part in the begin time would fail the
		// match.
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(2024, Calendar.APRIL, 20);
		assertEquals(day.getTimeInMillis(), calendar.getLongExtra("beginTime", 0));
		// No recurrence rule, so the calendar entry is a single event.
		assertNull(calendar.getStringExtra("rrule"));
	}

	@Test
	public void campaignsListOpensACampaignThatDonatesThroughItsLink() throws Exception {
		StoriesOfSahabas campaigns = Robolectric.buildActivity(StoriesOfSahabas.class).setup().get();
		ListView list = filled(campaigns, R.id.sos_listview);
		// Clicks the row view itself, so the row must carry its own click listener rather than
		// rely on the list's item listener.
		list.getAdapter().getView(0, null, list).performClick();
		Intent intent = started(campaigns, IndividualCampaign.class);
		assertEquals("1", intent.getStringExtra("post_id"));

		final IndividualCampaign campaign = Robolectric.buildActivity(IndividualCampaign.class, intent).setup().get();
		TestHost.until(() -> text(campaign, R.id.campaigns_title_tv).equals("Clean Water Wells"));
		assertEquals("Date 2024-02-01", text(campaign, R.id.campaigns_date_status_tv));
		campaign.findViewById(R.id.campaigns_donate_iv).performClick();
		// Donate is built from the intent the campaign started, so the asserted URL is the
		// campaign's own donation link.
		Donate donate = Robolectric.buildActivity(Donate.class, started(campaign, Donate.class)).setup().get();
		assertEquals("https://www.charity.example/donate/clean-water-wells/",
				shadowOf((android.webkit.WebView) donate.findViewById(R.id.donate_webview)).getLastLoadedUrl());
	}

	@Test
	public void zakatShowsTheNisabAndCalculatesTwoAndAHalfPercent() throws Exception {
		final ZakatCalculator zakat = Robolectric.buildActivity(ZakatCalculator.class).setup().get();
		// The nisab figures arrive from the server in the background, so the test waits for the
		// silver text before reading the others.
		TestHost.until(() -> text(zakat, R.id.zc_silver_value_status_tv).equals("£280(Silver)"));
		assertEquals("280", text(zakat, R.id.zc_nisab_value_tv));
		assertEquals("£3265(Gold)", text(zakat, R.id.zc_gold_value_status_tv));

		// empty fields count as 0, "£" and spaces are stripped from gold, 9.975 is truncated to 9
		type(zakat, R.id.zc_value_of_gold_et, "£ 300");
		type(zakat, R.id.zc_inhand_bankccount_status_et, "150");
		type(zakat, R.id.zc_borrowed_money_status_et, "51");
		zakat.findViewById(R.id.zc_calculate_iv).performClick();
		// Assets are gold plus bank minus borrowed: 300 + 150 - 51 = 399; 2.5% of 399 is 9.975,
		// shown as 9.
		assertEquals("399", text(zakat, R.id.zc_total_assets_status_tv));
		assertEquals("9", text(zakat, R.id.zc_zakat_payable_status_tv));
		// The empty taxes field is written back as "0" by the calculation.
		assertEquals("0", text(zakat, R.id.zc_taxes_rents_status_et));

		// The footer opens ZakatDonate carrying the payable amount, which that page shows in its
		// title.
		zakat.findViewById(R.id.footer_new).performClick();
		Intent donate = started(zakat, ZakatDonate.class);
		ZakatDonate page = Robolectric.buildActivity(ZakatDonate.class, donate).setup().get();
		assertEquals("YOUR DONATION - £ 9", text(page, R.id.zakat_donate_title_tv));

		// Reset empties both the result views and the input fields.
		zakat.findViewById(R.id.zc_reset_iv).performClick();
		assertEquals("", text(zakat, R.id.zc_total_assets_status_tv));
		assertEquals("", text(zakat, R.id.zc_inhand_bankccount_status_et));

		// an amount with a decimal point is refused and leaves no figures from before
		type(zakat, R.id.zc_inhand_bankccount_status_et, "400");
		// A valid run first fills the totals, so the later refusal can be seen to clear them.
		zakat.findViewById(R.id.zc_calculate_iv).performClick();
		type(zakat, R.id.zc_inhand_bankccount_status_et, "150.50");
		zakat.findViewById(R.id.zc_calculate_iv).performClick();
		assertEquals("", text(zakat, R.id.zc_total_assets_status_tv));
		assertEquals("Please enter whole amounts, without decimal points or commas", alertMessage());
	}

	@Test
	public void aCopyThatBreaksOffIsAFailure() throws Exception {
		// Yields ten 'x' bytes and then throws: sent++ returns 0 to 9 for the first ten reads, and
		// the eleventh read raises the IOException.
		InputStream broken = new InputStream() {
			int sent;

			@Override
			public int read() throws IOException {
				if (sent++ < 10) {
					return 'x';
				}
				throw new IOException("connection reset");
			}
		};
		// Passes only if CopyStream lets the IOException out; if it swallows it, the call returns
		// and fail is reached.
		try {
			Utils.CopyStream(broken, new ByteArrayOutputStream());
			fail("the broken copy passed as complete");
		} catch (IOException expected) {
		}
	}

	@Test
	public void nisabFallsBackTo253WhenTheReplyIsNotASuccess() throws Exception {
		final ZakatCalculator zakat = Robolectric.buildActivity(ZakatCalculator.class).setup().get();
		// Waiting for the server's 280 first keeps a late reply from overwriting the fallback
		// value set below.
		TestHost.until(() -> text(zakat, R.id.zc_nisab_value_tv).equals("280"));
		// Sets the reply field directly and runs onPostExecute on the test thread with no network
		// call; getNisabValue is an inner class, hence zakat.new.
		zakat.nisab_value_result = "{\"status\":\"failure\"}";
		zakat.new getNisabValue().onPostExecute(null);
		assertEquals("253", text(zakat, R.id.zc_nisab_value_tv));
	}

	@Test
	public void donateShowsTheDonationPage() throws Exception {
		// Donate loads whatever URL the "loadurl" extra carries.
		Intent intent = new Intent(app, Donate.class).putExtra("loadurl", "https://www.obrabex.org/donate/");
		Donate donate = Robolectric.buildActivity(Donate.class, intent).setup().get();
		assertEquals("https://www.obrabex.org/donate/",
				shadowOf((android.webkit.WebView) donate.findViewById(R.id.donate_webview)).getLastLoadedUrl());
	}

	@Test
	public void liveAppealMenuLeadsToTheSections() throws Exception {
		LiveAppealNonMember live = Robolectric.buildActivity(LiveAppealNonMember.class).setup().get();
		live.findViewById(R.id.live_appeal_non_member_menu_iv).performClick();
		// The popup is read through the activity's field, and it must be showing after the menu
		// icon is tapped.
		assertTrue(live.popupWindow_activities.isShowing());
		ListView menu = (ListView) live.popupWindow_activities.getContentView();
		View events = menu.getAdapter().getView(3, null, menu);
		// Calls the menu's listener directly with position and id 3, the events entry.
		menu.getOnItemClickListener().onItemClick(menu, events, 3, 3);
		started(live, EventsObraBex.class);
	}

	@Test
	public void volunteerRegistersTheUserForTheTappedEvent() throws Exception {
		VolunteerRegistration volunteer = Robolectric.buildActivity(VolunteerRegistration.class).setup().get();
		ListView list = filled(volunteer, R.id.vrs_listview);
		View row = list.getAdapter().getView(2, null, list);
		// The tap goes to the event-name text inside the row, not to the row.
		row.findViewById(R.id.vrs_events_list_item_event_name_tv).performClick();
		TestHost.until(() -> alertMessage().contains("volunteer for Food Pack Day"));
		// A second tap on the same event must be refused, so the server keeps the registration
		// between requests.
		row.findViewById(R.id.vrs_events_list_item_event_name_tv).performClick();
		TestHost.until(() -> alertMessage().contains("already registered"));
	}

	@Test
	public void reminderOfTheDayShowsTodaysReminder() throws Exception {
		final ReminderOfTheDay reminder = Robolectric.buildActivity(ReminderOfTheDay.class).setup().get();
		// Asserted before any wait, so the date is set when the screen starts, not from a server
		// reply.
		assertEquals(Utils.currentTimeStamp(), text(reminder, R.id.reminder_date_tv));
		TestHost.until(() -> text(reminder, R.id.reminder_text_tv).length() > 0);
	}

	@Test
	public void pocketGuideShowsTheGuide() throws Exception {
		RamadanPocketGuide guide = Robolectric.buildActivity(RamadanPocketGuide.class).setup().get();
		// texts collects only shown, non-empty TextViews, so the guide string must appear whole in
		// a single view.
		assertTrue(TestHost.texts(guide.getWindow().getDecorView())
				.contains(guide.getString(R.string.ramadan_pocket_guide_text)));
	}

	@Test
	public void notificationSwitchesChangeTheServersStatus() throws Exception {
		// nanoTime gives each run a new email, so sign-up does not clash with accounts left on the
		// shared server.
		String email = "switch" + System.nanoTime() + "@charity.example";
		JSONObject member = new JSONObject(Services.getSignUpResult("Huda", email, "pw", "r")).getJSONObject("userdetail");
		// Logs in as the new account so the toggles are sent for its user id.
		session.createLoginSession(member.getString("userid"), "Huda", email, "", "", "android", "member", "on", "on");
		// With the iftar alarm off, that toggle stays out of this test.
		session.iftarAlarm("off");
		session.iftarTimeHours("16");
		session.iftarTimeMinutes("5");

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.settings_notification_btn).performClick();
		Notification notification = Robolectric.buildActivity(Notification.class, started(settings, Notification.class))
				.setup().get();
		// Both toggles start "on" from the session, so one click each turns them off.
		notification.findViewById(R.id.notification_event_updates_toggle).performClick();
		notification.findViewById(R.id.notification_rod_toggle).performClick();
		TestHost.until(() -> "off".equals(session.getUserDetails().get(SessionManager.KEY_event_notification))
				&& "off".equals(session.getUserDetails().get(SessionManager.KEY_reminder_notification_status)));
		// A fresh login reads the flags back from the server, showing the change reached it and
		// not only the local session.
		JSONObject login = new JSONObject(Services.getLoginDetailsResult(email, "pw", "r")).getJSONObject("userdetail");
		assertEquals("off", login.getString("event_status"));
		assertEquals("off", login.getString("reminder_status"));
	}

	@Test
	public void iftarAlarmIsSetForTheNextIftarAndCancelledWhenSwitchedOff() throws Exception {
		session.iftarAlarm("off");
		session.iftarTimeHours("0");
		session.iftarTimeMinutes("0");
		Notification notification = Robolectric.buildActivity(Notification.class).setup().get();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

		// 00:00 today has passed, so the alarm is for 00:00 tomorrow
		notification.findViewById(R.id.notification_iftar_alarm_toggle).performClick();
		assertEquals("on", session.getUserDetails().get(SessionManager.KEY_iftar_alarm));
		// Builds the expected trigger as tomorrow with the time zeroed; a run at 14:30 expects
		// 00:00:00.000 of the next day.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		assertEquals(tomorrow.getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

		notification.findViewById(R.id.notification_iftar_alarm_toggle).performClick();
		assertEquals("off", session.getUserDetails().get(SessionManager.KEY_iftar_alarm));
		// Switching off must cancel the alarm, leaving none scheduled.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void alarmReceiverOpensTheAlarmWhenOnAndTheQuietScreenWhenOff() throws Exception {
		session.iftarAlarm("on");
		// An empty intent is enough; which screen opens depends here only on the session's iftar
		// alarm flag.
		new AlarmReceiver().onReceive(app, new Intent());
		// The receiver starts the screen from the application context, so it is read from the
		// application's shadow.
		Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IftarAlarm.class.getName(), ringing.getComponent().getClassName());
		final IftarAlarm alarm = Robolectric.buildActivity(IftarAlarm.class, ringing).setup().get();
		TestHost.until(() -> text(alarm, R.id.iftar_alarm_text_tv).startsWith("It is time to break your fast"));
		alarm.findViewById(R.id.iftar_alarm_stopAlarm).performClick();
		// Stopping the alarm finishes its activity.
		assertTrue(alarm.isFinishing());

		session.iftarAlarm("off");
		new AlarmReceiver().onReceive(app, new Intent());
		Intent quiet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IftarAlarmOffScreen.class.getName(), quiet.getComponent().getClassName());
		final IftarAlarmOffScreen off = Robolectric.buildActivity(IftarAlarmOffScreen.class, quiet).setup().get();
		TestHost.until(() -> text(off, R.id.iftar_alarm_off_screen_iftar_message_status_tv).startsWith("It is time"));
		off.findViewById(R.id.iftar_alarm_off_screen_stopAlarm).performClick();
		// On the quiet screen, stop leads to Home instead.
		started(off, Home.class);
	}
}
