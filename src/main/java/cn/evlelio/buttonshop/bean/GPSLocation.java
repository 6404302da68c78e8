/*
 * Coordinates stored as scaled ints; for example, 31.2304 degrees is kept as 312304. The field
 * name longtitude is spelled as it stands.
 */
package cn.evlelio.buttonshop.bean;

/**
 * A place of the address book, in degrees x 10000.
 */
public class GPSLocation {
	private int lat;
	private int longtitude;

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(int longtitude) {
		this.longtitude = longtitude;
	}
}
