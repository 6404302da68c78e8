/*
 * Extends BaseBean with a Data field that holds one LocationAccountIds.
 */
package cn.evlelio.buttonshop.bean;

public class LocationAccountResult extends BaseBean {
  private LocationAccountIds Data;

	public LocationAccountIds getData() {
		return Data;
	}

	public void setData(LocationAccountIds data) {
		Data = data;
	}  
}
