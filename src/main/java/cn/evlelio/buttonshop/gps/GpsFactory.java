/*
 * Static entry points over GpsGetterImpl. Each location request replaces the kept instance, and
 * stopGps acts on that last instance, so it only cancels updates registered by the latest
 * getGpsLocation.
 */
package cn.evlelio.buttonshop.gps;

import android.content.Context;
import android.location.Location;

public class GpsFactory {
	private static GpsGetterImpl gps = new GpsGetterImpl();
	public static Location getGpsLocation(Context context){
		gps = new GpsGetterImpl();
		return gps.getGps(context);
	}
	public static int[] getLongtitudeAndLatitude(double longtitude, double latitude) {
		 return new GpsGetterImpl().getLongtitudeAndLatitude(longtitude, latitude);
	}
	public static void stopGps() {
		gps.stopGps();
	}
}
