package cn.evlelio.buttonshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Starts the shop server for the test run and points the app at it through the buttonshop.server
 * property, before any app class reads Constants. Tests wait for AsyncNet's answers by idling the
 * main looper.
 */
public final class TestShop {
	private static ShopServer server;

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

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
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
		waitFor("a second", () -> System.currentTimeMillis() > end);
	}
}
