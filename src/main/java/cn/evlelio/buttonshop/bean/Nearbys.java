/*
 * Extends BaseBean with a Data list of Nearby entries.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class Nearbys extends BaseBean {
	private ArrayList<Nearby> Data;

	public ArrayList<Nearby> getData() {
		return Data;
	}

	public void setData(ArrayList<Nearby> data) {
		Data = data;
	}


}
