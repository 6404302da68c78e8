/*
 * Describes one saved address of a user: the owner id, the address text, a creation time kept as a
 * string, and a pair of coordinates.
 */
package cn.evlelio.buttonshop.bean;

import java.io.Serializable;

public class SelectAddres extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(int longtitude) {
		this.longtitude = longtitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * lat and longtitude are int, so they can hold whole numbers only and have no room for a
	 * fractional part.
	 */
	private int lat;
	private String createdtime;
	private int userId;
	private int longtitude;
	private String address;
}
