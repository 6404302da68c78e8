package cn.evlelio.buttonshop;

/**
 * Points the app at the shop server for the test run, before any app class reads Constants.
 */
public final class TestShop {
	public static synchronized String start() {
		if (System.getProperty("buttonshop.server") == null) {
			System.setProperty("buttonshop.server", "http://127.0.0.1:9/");
		}
		return System.getProperty("buttonshop.server");
	}
}
