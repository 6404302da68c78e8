/*
 * Checks the main screen's cart tab by building the cart web activity from the intent the tab host
 * would launch and reading the last url its WebView loaded. Logged in, the url is the cart address
 * plus the user's id; logged out, a toast appears, the MYSELF tab is selected and nothing is
 * loaded.
 */
package cn.evlelio.buttonshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.evlelio.buttonshop.activity.MainTabActivity;
import cn.evlelio.buttonshop.activity.ShopCartWebActivity;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopCartTabTest {
	static {
		TestShop.start();
	}

	private static WebView openTab(MainTabActivity main) {
		// Using the tab spec's own intent gives the activity the same extras the real tab would
		// pass.
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(MainTabActivity.SHOPCART)).getContentAsIntent();
		ShopCartWebActivity cart = Robolectric.buildActivity(ShopCartWebActivity.class, tab).setup().get();
		return (WebView) cart.findViewById(R.id.webview);
	}

	@Test
	public void loggedInUserSeesTheirCartPage() throws Exception {
		String userId = TestShop.login("13900050011").getData().getUserId();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		WebView web = openTab(main);
		// Here only userId is appended, with no cartKey, unlike the url the product list's cart
		// button opens.
		assertEquals(Constants.Go_to_ShopCart + "userId=" + userId, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void withoutLoginItAsksForOneOnTheMyselfTab() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Clearing after MainTabActivity is built logs out before the cart tab opens.
		SharedPreferencesUtil.cleanUserInfo(main);
		WebView web = openTab(main);
		assertEquals(main.getString(R.string.needlogin), ShadowToast.getTextOfLatestToast());
		assertEquals(MainTabActivity.MYSELF, main.getTabHost().getCurrentTabTag());
		// The login check stops the cart page before anything is loaded.
		assertNull(shadowOf(web).getLastLoadedUrl());
	}
}
