package cn.evlelio.buttonshop.gps;

import android.content.Context;
import android.location.Location;

public class GpsFactory {
	public static Location getGpsLocation(Context context){
		return new GpsGetterImpl().getGps(context);
	}
	public static int[] getLongtitudeAndLatitude(double longtitude2, double latitude2) {
		 return new GpsGetterImpl().getLongtitudeAndLatitude(longtitude2, latitude2);
	}
	public static void stopGps() {
		new GpsGetterImpl().stopGps();
	}
}
