/*
 * Serializable city with an id and a name, both settable, so a city can be built in code as well
 * as parsed; CityAdapter shows the name.
 */
package cn.evlelio.buttonshop.bean;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;

	private long cityId;
	private String cityName;

	public long getCityId() {
		return cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
