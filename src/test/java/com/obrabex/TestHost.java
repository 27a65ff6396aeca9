package com.obrabex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part in tests and in the start: the charity server's stand-in, waiting for the
 * app's background work, and the texts a screen shows.
 */
final class TestHost {

	/** Starts the server's stand-in on a free port, once per JVM, and points the app at it. */
	static synchronized void startServer() throws Exception {
		// The property doubles as the once-per-JVM flag and is set only after the server answers,
		// so a failed start is tried again.
		if (System.getProperty("obrabex.base_url") != null) {
			return;
		}
		int port;
		// Port 0 makes the system pick a free port, which is then freed for the server.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		final Process server = new ProcessBuilder("python3", "stubs/charity_server.py", String.valueOf(port))
				.inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Tries 101 connections 100 ms apart, about 10 seconds, then rethrows the last failure.
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
		System.setProperty("obrabex.base_url", "http://127.0.0.1:" + port + "/mobapp/");
	}

	/** Runs the main looper until the condition gives a value other than null or false. */
	static <T> T until(Callable<T> condition) throws Exception {
		// 200 rounds with 50 ms sleeps give about 10 seconds.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			// Treating FALSE like null lets one loop serve boolean checks and conditions that
			// return a value.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for the app");
	}

	/** The texts showing in a view tree, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
