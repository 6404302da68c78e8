/*
 * Tests MainTabActivity's version check against the shared shop server. The test changes versionId
 * in the server's app object, which is the live object the server answers with on every call. It
 * then builds the activity and pumps the looper until a dialog shows or a second passes. A server
 * version of 2 must offer an upgrade that opens an https link, and an equal version must show no
 * dialog.
 */
package cn.evlelio.buttonshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import cn.evlelio.buttonshop.activity.MainTabActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	private final JsonObject app = TestShop.start().shop().getAsJsonObject("app");

	@After
	public void restoreVersion() {
		// Resets versionId to 1 after each test, because every later test in the JVM reads the
		// same shop object.
		app.addProperty("versionId", 1);
	}

	@Test
	public void newerServerVersionOffersTheUpgrade() {
		app.addProperty("versionId", 2);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TestShop.waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("升级", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestShop.settle();
		// Pressing upgrade must start an activity with an https URL; only the scheme is checked,
		// not the address.
		assertEquals("https", shadowOf(main).getNextStartedActivity().getData().getScheme());
	}

	@Test
	public void sameVersionShowsNoDialog() {
		Robolectric.buildActivity(MainTabActivity.class).setup();
		TestShop.settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With equal versions no dialog of any kind may appear within the settling second.
		assertNull(dialog);
	}
}
