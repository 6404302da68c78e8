/*
 * Walks the launch path under Robolectric, one activity leading to the next. The launcher must be
 * GuideActivity, whose flipper pages follow horizontal swipes and stop at both ends. A click on
 * the last page starts MainTabActivity, which is built by hand from the recorded intent. Each of
 * its five tab tags must name its screen, and its RadioButton indicator is checked only while its
 * tab is current. Back must then show a quit dialog without finishing the activity.
 */
package cn.evlelio.buttonshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import cn.evlelio.buttonshop.activity.CategoryActivity;
import cn.evlelio.buttonshop.activity.CopyOfSelectAddressAndNearbyActivity;
import cn.evlelio.buttonshop.activity.GuideActivity;
import cn.evlelio.buttonshop.activity.HomeActivity;
import cn.evlelio.buttonshop.activity.MainTabActivity;
import cn.evlelio.buttonshop.activity.MySelfActivity;
import cn.evlelio.buttonshop.activity.ShopCartWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static {
		TestShop.start();
	}

	/**
	 * Sends a down at fromX and an up at toX with the same y and time, so the gesture is purely
	 * horizontal; the asserts below show that 300 to 100 moves to the next page and 100 to 300 to
	 * the previous one.
	 */
	private static void swipe(GuideActivity guide, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void launcherShowsGuideWhoseStartOpensTheFiveTabs() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.evlelio.buttonshop");
		assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.viewflipper);
		assertEquals(0, flipper.getDisplayedChild());
		swipe(guide, 300, 100);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(guide, 100, 300);
		assertEquals(0, flipper.getDisplayedChild());
		// A backward swipe on the first page keeps index 0, so the flipper does not wrap round to
		// the last page.
		swipe(guide, 100, 300);
		assertEquals(0, flipper.getDisplayedChild());
		// Four forward swipes from page 0 end at index 3, not 4: once the last page shows, further
		// forward swipes change nothing.
		for (int i = 0; i < 4; i++) {
			swipe(guide, 300, 100);
		}
		assertEquals(3, flipper.getDisplayedChild());

		((ViewGroup) flipper.getCurrentView()).getChildAt(0).performClick();
		// Robolectric only records the started intent here, so the next activity is built from it
		// by hand.
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		TabHost host = main.getTabHost();
		// screens, tags and buttons are parallel arrays: index i pairs a tab tag with the activity
		// its content intent must name and the indicator read from its spec.
		Class<?>[] screens = { HomeActivity.class, CategoryActivity.class,
				CopyOfSelectAddressAndNearbyActivity.class, ShopCartWebActivity.class, MySelfActivity.class };
		String[] tags = { MainTabActivity.HOME, MainTabActivity.CATEGORY, MainTabActivity.BUTTON,
				MainTabActivity.SHOPCART, MainTabActivity.MYSELF };
		RadioButton[] buttons = new RadioButton[5];
		for (int i = 0; i < 5; i++) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(tags[i]);
			assertEquals(screens[i].getName(),
					shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			buttons[i] = (RadioButton) shadowOf(spec).getIndicatorAsView();
		}
		assertTrue(buttons[0].isChecked());
		// Going from the last tab down to the first makes every step a real change, since HOME is
		// already checked at the start; the inner loop then requires exactly one checked button,
		// the current one.
		for (int i = 4; i >= 0; i--) {
			host.setCurrentTabByTag(tags[i]);
			for (int j = 0; j < 5; j++) {
				assertEquals(i == j, buttons[j].isChecked());
			}
		}

		// Back must open a dialog whose positive button carries the btn_logoff text and must leave
		// the activity running.
		main.onBackPressed();
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(quit);
		assertTrue(quit.isShowing());
		assertEquals(main.getString(R.string.btn_logoff),
				quit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertFalse(main.isFinishing());
	}
}
