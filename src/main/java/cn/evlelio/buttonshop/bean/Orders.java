/*
 * Extends BaseBean with a list of Order entries in Data, returned as the same list reference.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class Orders extends BaseBean {
	private ArrayList<Order> Data;

	public ArrayList<Order> getData() {
		return Data;
	}

	public void setData(ArrayList<Order> data) {
		Data = data;
	}

}
