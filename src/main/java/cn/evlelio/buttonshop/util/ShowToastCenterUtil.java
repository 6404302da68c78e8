/*
 * Creates the toast with Toast.makeText and moves it to the screen centre with zero offsets before
 * showing it. The two-argument form uses the short duration.
 */
package cn.evlelio.buttonshop.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a toast in the middle of the screen.
 */
public class ShowToastCenterUtil {
	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
