/*
 * Copies the integer box from GpsFactory into a double array of the same length and order, so
 * callers get the same values, widened.
 */
package cn.evlelio.buttonshop.util;

import cn.evlelio.buttonshop.gps.GpsFactory;

public class GpsUtil {
	/**
	 * The box around a place as maxLat, minLat, maxLong, minLong in degrees x 10000, as
	 * GpsGetterImpl computes it.
	 */
	public static double[] getLongtitudeAndLatitude(double longtitude, double latitude) {
		int[] box = GpsFactory.getLongtitudeAndLatitude(longtitude, latitude);
		double[] result = new double[box.length];
		for (int i = 0; i < box.length; i++) {
			result[i] = box[i];
		}
		return result;
	}
}
