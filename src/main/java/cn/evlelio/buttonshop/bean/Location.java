/*
 * Write-only scaled coordinates; for example, latitude 31.2304 is set as 312304. There are no
 * getters, so the values leave only through serialization.
 */
package cn.evlelio.buttonshop.bean;

/**
 * The user's place sent with a cart, in degrees x 10000. The caller renames "lon" to the
 * server's "long" in the JSON text.
 */
public class Location {
	private int lat;
	private int lon;

	public void setLat(int lat) {
		this.lat = lat;
	}

	public void setLon(int lon) {
		this.lon = lon;
	}
}
