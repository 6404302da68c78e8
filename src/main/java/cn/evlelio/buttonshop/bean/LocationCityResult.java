/*
 * Extends BaseBean with a Data field that holds one LocationCityIds.
 */
package cn.evlelio.buttonshop.bean;

public class LocationCityResult extends BaseBean {
	private LocationCityIds Data;
       
	public LocationCityIds getData() {
		return Data;
	}
	
	public void setData(LocationCityIds data) {
		Data = data;
	}
	
}
