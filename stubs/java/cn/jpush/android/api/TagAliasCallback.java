/*
 * Stand-in for the JPush SDK (a push service, not served by any registry): told when an alias
 * is set.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
