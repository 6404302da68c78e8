/*
 * Extends BaseBean with a Data list of Banner items.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class Banners extends BaseBean {
	
	private ArrayList<Banner> Data;

	public ArrayList<Banner> getData() {
		return Data;
	}

	public void setData(ArrayList<Banner> data) {
		Data = data;
	}
}
