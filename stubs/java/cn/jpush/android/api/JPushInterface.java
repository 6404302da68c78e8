/*
 * Stand-in for the JPush SDK (a push service, not served by any registry). No push server is
 * reached: init and resumePush mark the service on, and setAlias keeps the alias in the app's
 * preferences file "jpush", then answers 0 (success) on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;

public class JPushInterface {
	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		preferences(context).edit().putBoolean("inited", true).commit();
	}

	public static void resumePush(Context context) {
		preferences(context).edit().putBoolean("pushing", true).commit();
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		preferences(context).edit().putString("alias", alias).commit();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, Collections.<String>emptySet());
			}
		});
	}
}
