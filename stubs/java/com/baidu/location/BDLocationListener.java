/*
 * Stand-in for the Baidu location SDK (not served by any registry): told each place found.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
