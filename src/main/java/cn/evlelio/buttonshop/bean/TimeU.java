/*
 * Extends BaseBean with one TimeBean in Data, which in turn carries the time string.
 */
package cn.evlelio.buttonshop.bean;

public class TimeU extends BaseBean {
	private TimeBean Data;

	public TimeBean getData() {
		return Data;
	}

	public void setData(TimeBean data) {
		Data = data;
	}

}
