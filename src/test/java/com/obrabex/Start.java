package com.obrabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, with Robolectric as the host: the launcher screen (Splash)
 * through its lifecycle, then the screen it opens, whose name and texts are printed.
 */
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Exits 0 only when the launch test passed, so a calling script can tell success from
		// failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		@SuppressWarnings("unchecked")
		public void launch() throws Exception {
			TestHost.startServer();
			final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
			// This is null until Splash opens its next screen; until keeps idling the looper and
			// then returns that intent.
			Intent next = TestHost.until(() -> shadowOf(splash).getNextStartedActivity());
			Class<Activity> screenClass = (Class<Activity>) Class.forName(next.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
			// An always-true condition idles the looper once, so posted work runs before the texts
			// are read.
			TestHost.until(() -> true);
			System.out.println(screenClass.getSimpleName());
			for (String text : TestHost.texts(screen.getWindow().getDecorView())) {
				System.out.println("  " + text);
			}
		}
	}
}
