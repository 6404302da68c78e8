/*
 * Keeps one shop server for the whole JVM and gives the tests ways to use it. start() runs the
 * server once and publishes its address; post and login reach it directly, as a second client
 * would. waitFor and settle pump the main looper so that answers the app receives get handled.
 * Server state persists across tests, so each test should use phones and data that no other test
 * depends on.
 */
package cn.evlelio.buttonshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * Starts the shop server for the test run and points the app at it through the buttonshop.server
 * property, before any app class reads Constants. Tests wait for AsyncNet's answers by idling the
 * main looper.
 */
public final class TestShop {
	/**
	 * Null until the first start(); after that it is kept for the JVM's life, so users, carts and
	 * orders carry over from test to test.
	 */
	private static ShopServer server;

	/**
	 * synchronized means concurrent first calls create only one server; the property can be set
	 * only after start, since url() needs the port actually bound.
	 */
	public static synchronized ShopServer start() {
		if (server == null) {
			try {
				server = ShopServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("buttonshop.server", server.url());
		}
		return server;
	}

	/** Posts a call to the server directly, as another client would, and gives back the answer. */
	public static String post(String path, String body) {
		try {
			// Calling start() here lets post work even when no test class has started the server
			// yet.
			HttpURLConnection connection = (HttpURLConnection) new URL(start().url() + path).openConnection();
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Registers the phone (password pw1) and stores the answer as the logged-in user, as the app does. */
	public static UserInfo login(String phone) {
		// A phone already registered is refused by the server rather than logged in, so each call
		// needs a new phone.
		UserInfo user = UserInfo.fromString(UserInfo.class,
				post("user/register", "{userPhone: '" + phone + "', userPwd: 'pw1'}"));
		SharedPreferencesUtil.saveUserInfo(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// This is wall-clock time, not the looper's clock: between idles the thread sleeps 20 ms
		// so work on other threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked after each idle and before the deadline, so a result
			// arriving in the last pass still counts; fail ends the loop by throwing.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Idles the main looper for a second, for answers that should change nothing. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1000;
		// The condition ignores the app, so this always runs the full second and never reaches the
		// ten-second failure.
		waitFor("a second", () -> System.currentTimeMillis() > end);
	}
}
