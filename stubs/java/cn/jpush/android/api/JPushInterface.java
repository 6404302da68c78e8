/*
 * Stand-in for the JPush SDK (a push service, not served by any registry). No push server is
 * reached: init and resumePush do nothing, and setAlias keeps nothing and answers 0 (success) on
 * the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class JPushInterface {
	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, Collections.<String>emptySet());
			}
		});
	}
}
