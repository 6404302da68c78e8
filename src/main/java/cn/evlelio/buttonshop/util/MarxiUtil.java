/*
 * Reads the display width in raw pixels from the context's resources.
 */
package cn.evlelio.buttonshop.util;

import android.content.Context;

public class MarxiUtil {
	/**
	 * The screen width in pixels.
	 */
	public static int getScreenWith(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
