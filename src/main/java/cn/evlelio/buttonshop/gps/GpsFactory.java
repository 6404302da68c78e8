package cn.evlelio.buttonshop.gps;

import android.content.Context;
import android.location.Location;

public class GpsFactory {
	private static GpsGetterImpl gps = new GpsGetterImpl();
	public static Location getGpsLocation(Context context){
		gps = new GpsGetterImpl();
		return gps.getGps(context);
	}
	public static int[] getLongtitudeAndLatitude(double longtitude2, double latitude2) {
		 return new GpsGetterImpl().getLongtitudeAndLatitude(longtitude2, latitude2);
	}
	public static void stopGps() {
		gps.stopGps();
	}
}
