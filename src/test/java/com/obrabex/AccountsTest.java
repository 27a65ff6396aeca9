/*
 * Runs Robolectric tests of the account flow, with TestHost.startServer called before each test.
 * They cover splash routing, Welcome's buttons, member login, sign-up and guest entry, Home's
 * iftar time and alarm, member and guest logout, and the push-message wake lock. Helpers read the
 * session back through a SessionManager on the application context and read the latest alert's
 * message. They also take the next started activity to check which screen a step opened.
 */
package com.obrabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;
import com.obrabex.helpers.SessionManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** Start, Welcome, the three ways in, Home, logout and push messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	Context app;

	@Before
	public void setUp() throws Exception {
		TestHost.startServer();
		// app is the Robolectric application; session() builds its SessionManager on it, as the
		// screens do with their application context.
		app = RuntimeEnvironment.getApplication();
	}

	HashMap<String, String> session() {
		return new SessionManager(app).getUserDetails();
	}

	/**
	 * Returns null when no alert has been shown; the message is turned into a String so it can be
	 * compared with a plain literal.
	 */
	static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static Intent started(final Activity activity, Class<?> screen) throws Exception {
		// The intent that TestHost.until returns is checked by class name, so the assertion fails
		// when a different screen was started.
		Intent intent = TestHost.until(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs the given member in through the Login screen. */
	static Login login(String email, String password) throws Exception {
		// Push registration runs before the Login screen is built, as the guest tests also do
		// before Continue.
		GCMRegistrar.register(RuntimeEnvironment.getApplication(), CommonUtilities.SENDER_ID);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.login_email_et, email);
		type(login, R.id.login_password_et, password);
		// This only clicks; callers decide whether to wait for Home or for an alert.
		login.findViewById(R.id.login_login_iv).performClick();
		return login;
	}

	@Test
	public void splashOpensWelcomeWhenLoggedOutAndHomeWhenLoggedIn() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// With no session, Splash must start Welcome and must have obtained a non-empty push
		// registration id.
		started(splash, Welcome.class);
		assertTrue(GCMRegistrar.getRegistrationId(app).length() > 0);

		// Once a member login session is stored, a second Splash must go to Home instead.
		new SessionManager(app).createLoginSession("1", "Amina", "", "", "", "android", "member", "on", "on");
		started(Robolectric.buildActivity(Splash.class).setup().get(), Home.class);
	}

	@Test
	public void offlineScreensShowTheConnectionAlertAndStay() throws Exception {
		// A null active network makes every ConnectionDetector check report offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals("Please connect to working Internet connection", alertMessage());
		// Waiting 3.5 seconds and letting TestHost.until run once gives any delayed start a chance
		// to happen before the check that none did.
		Thread.sleep(3500);
		TestHost.until(() -> true);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void welcomeLeadsToLoginSignUpAndGuest() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// started consumes each click's intent before the next click, so the three checks see the
		// buttons in order.
		welcome.findViewById(R.id.welcome_login_btn).performClick();
		started(welcome, Login.class);
		welcome.findViewById(R.id.welcome_signup_btn).performClick();
		started(welcome, SignUp.class);
		welcome.findViewById(R.id.welcome_continue_btn).performClick();
		started(welcome, Continue.class);
	}

	@Test
	public void loginStoresTheMemberAndOpensHome() throws Exception {
		Login login = login("amina@charity.example", "ramadan1");
		started(login, Home.class);
		assertEquals("1", session().get(SessionManager.KEY_UID));
		assertEquals("member", session().get(SessionManager.KEY_login_status));
		assertEquals("on", session().get(SessionManager.KEY_iftar_alarm));
	}

	@Test
	public void loginAlertsOnEmptyFieldsAndShowsTheServersRefusal() throws Exception {
		// Empty fields are refused on the device, so these alerts appear at once without any wait.
		Login login = login("", "");
		assertEquals("Please enter your email id", alertMessage());
		type(login, R.id.login_email_et, "amina@charity.example");
		login.findViewById(R.id.login_login_iv).performClick();
		assertEquals("Please enter password", alertMessage());

		// A wrong password reaches the server: its refusal must appear in an alert while no screen
		// starts and no uid is stored.
		login = login("amina@charity.example", "wrong");
		TestHost.until(() -> alertMessage().contains("Incorrect password"));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(session().get(SessionManager.KEY_UID));
	}

	@Test
	public void forgotPasswordConfirmsLocally() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_forgot_password_iv).performClick();
		// The latest dialog is first the forgot-password dialog; after OK it is the confirmation,
		// which is checked by its text with no network wait.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.TextView) dialog.findViewById(R.id.fp_text_et)).setText("amina@charity.example");
		dialog.findViewById(R.id.fp_ok_iv).performClick();
		android.app.Dialog sent = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("Password Sent", ((android.widget.TextView) sent.findViewById(R.id.psp_sent_tv)).getText().toString());
	}

	@Test
	public void signUpRegistersTheMemberAndOpensHome() throws Exception {
		// An email built from the nanosecond clock keeps each run's registration new, because the
		// second half of the test relies on the server refusing a repeat.
		String email = "sign" + System.nanoTime() + "@charity.example";
		SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
		type(signUp, R.id.sign_up_uname_et, "Yusuf");
		type(signUp, R.id.sign_up_email_et, email);
		type(signUp, R.id.sign_up_password_et, "secret");
		signUp.findViewById(R.id.sign_up_signup_iv).performClick();
		TestHost.until(() -> "Registered successfully".equals(alertMessage()));
		assertEquals(email, session().get(SessionManager.KEY_email));
		// A new member starts with the iftar alarm off, unlike the login test, where it is on.
		assertEquals("off", session().get(SessionManager.KEY_iftar_alarm));
		// Home is expected only after OK is pressed on the success alert.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(signUp, Home.class);

		// the same email again is refused with the server's message
		SignUp again = Robolectric.buildActivity(SignUp.class).setup().get();
		type(again, R.id.sign_up_uname_et, "Yusuf");
		type(again, R.id.sign_up_email_et, email);
		type(again, R.id.sign_up_password_et, "secret");
		again.findViewById(R.id.sign_up_signup_iv).performClick();
		TestHost.until(() -> alertMessage().contains("already registered"));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void signUpRejectsAnEmptyFormAndANameAlone() throws Exception {
		SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
		// An empty form and a form with only a name give different alerts, so the checks must run
		// in this order.
		signUp.findViewById(R.id.sign_up_signup_iv).performClick();
		assertEquals("Please enter valid data", alertMessage());
		type(signUp, R.id.sign_up_uname_et, "Yusuf");
		signUp.findViewById(R.id.sign_up_signup_iv).performClick();
		assertEquals("Please enter valid email id", alertMessage());

		signUp.findViewById(R.id.sign_up_login_ll).performClick();
		started(signUp, Login.class);
	}

	@Test
	public void guestEntersByNameAndEmptyNameIsRejected() throws Exception {
		GCMRegistrar.register(app, CommonUtilities.SENDER_ID);
		Continue guest = Robolectric.buildActivity(Continue.class).setup().get();
		// The empty-name click must alert without starting Home; the named click then enters as a
		// guest.
		guest.findViewById(R.id.continue_enter_tv).performClick();
		assertEquals("Please enter your name", alertMessage());

		type(guest, R.id.continue_name_et, "Bilal");
		guest.findViewById(R.id.continue_enter_tv).performClick();
		started(guest, Home.class);
		assertEquals("Bilal", session().get(SessionManager.KEY_USERNAME));
		assertEquals("guest", session().get(SessionManager.KEY_login_status));
	}

	@Test
	public void homeShowsAndStoresTodaysIftarTime() throws Exception {
		// No session is stored here, so Home falls back to London and asks for that location's
		// time.
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		assertEquals("London", ((android.widget.TextView) home.findViewById(R.id.home_location_tv)).getText().toString());
		TestHost.until(() -> ((android.widget.TextView) home.findViewById(R.id.home_iftar_time_tv)).getText().toString()
				.equals("Time of Iftar: 16:05"));
		// The server's 16:05 is stored as 16 and 5, without the leading zero.
		assertEquals("16", session().get(SessionManager.KEY_iftar_time_hours));
		assertEquals("5", session().get(SessionManager.KEY_iftar_time_minutes));

		// the iftar alarm is set for the next 16:05, tomorrow once it has passed
		Calendar now = Calendar.getInstance();
		Calendar iftar = (Calendar) now.clone();
		iftar.set(Calendar.HOUR_OF_DAY, 16);
		iftar.set(Calendar.MINUTE, 5);
		iftar.set(Calendar.SECOND, 0);
		iftar.set(Calendar.MILLISECOND, 0);
		if (iftar.compareTo(now) <= 0) {
			iftar.add(Calendar.DATE, 1);
		}
		List<ShadowAlarmManager.ScheduledAlarm> alarms =
				shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// Exactly one scheduled alarm shows that the iftar alarm was set once and not duplicated.
		assertEquals(1, alarms.size());
		assertEquals(iftar.getTimeInMillis(), alarms.get(0).getTriggerAtMs());
	}

	@Test
	public void memberLogoutClearsTheSessionAndOpensWelcome() throws Exception {
		started(login("amina@charity.example", "ramadan1"), Home.class);
		// The logout icon is clicked on a ZakatCalculator screen, whose layout carries the same
		// slide-menu id, after a member login.
		ZakatCalculator zakat = Robolectric.buildActivity(ZakatCalculator.class).setup().get();
		zakat.findViewById(R.id.slide_holder_logout_iv).performClick();
		started(zakat, Welcome.class);
		assertNull(session().get(SessionManager.KEY_UID));
	}

	@Test
	public void guestLogoutGoesThroughTheGuestService() throws Exception {
		GCMRegistrar.register(app, CommonUtilities.SENDER_ID);
		Continue guest = Robolectric.buildActivity(Continue.class).setup().get();
		type(guest, R.id.continue_name_et, "Bilal");
		guest.findViewById(R.id.continue_enter_tv).performClick();
		started(guest, Home.class);

		// Logging out of a guest session must also clear the uid and open Welcome; here the icon
		// is on an EventsObraBex screen.
		EventsObraBex events = Robolectric.buildActivity(EventsObraBex.class).setup().get();
		events.findViewById(R.id.slide_holder_logout_iv).performClick();
		started(events, Welcome.class);
		assertNull(session().get(SessionManager.KEY_UID));
	}

	@Test
	public void pushMessageWakesTheDevice() throws Exception {
		Robolectric.buildActivity(Splash.class).setup();
		// The test passes once Robolectric's PowerManager shadow reports any wake lock after
		// displayMessage has been given the text.
		CommonUtilities.displayMessage(app, "Iftar is at 16:05");
		TestHost.until(() -> ShadowPowerManager.getLatestWakeLock());
	}
}
