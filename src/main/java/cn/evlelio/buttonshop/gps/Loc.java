/*
 * Plain longitude and latitude holder with getters and setters. Each field keeps its unknown
 * marker until its own setter runs, so one can be set without the other.
 */
package cn.evlelio.buttonshop.gps;

/**
 * A place in degrees. Double.MIN_VALUE marks a coordinate not known yet.
 */
public class Loc {
	private double longitude = Double.MIN_VALUE;
	private double latitude = Double.MIN_VALUE;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
