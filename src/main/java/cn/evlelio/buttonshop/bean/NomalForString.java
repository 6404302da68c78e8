/*
 * Extends BaseBean with a single String payload held in Data and returned unchanged.
 */
package cn.evlelio.buttonshop.bean;

public class NomalForString extends BaseBean {
	private String Data;

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}
}
