/*
 * Write-only box bounds for latitude and longitude; for example, a span of 31.2 to 31.3 degrees
 * becomes minLat 312000 and maxLat 313000.
 */
package cn.evlelio.buttonshop.bean;

/**
 * A box around a place, in degrees x 10000.
 */
public class LocationRect extends JsonAble {
	private int maxLat;
	private int minLat;
	private int maxLong;
	private int minLong;

	public void setMaxLat(int maxLat) {
		this.maxLat = maxLat;
	}

	public void setMinLat(int minLat) {
		this.minLat = minLat;
	}

	public void setMaxLong(int maxLong) {
		this.maxLong = maxLong;
	}

	public void setMinLong(int minLong) {
		this.minLong = minLong;
	}
}
