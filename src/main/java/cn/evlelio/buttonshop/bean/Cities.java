/*
 * Extends BaseBean with a Data list of City entries.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class Cities extends BaseBean{
	private ArrayList<City> Data;

	public ArrayList<City> getData() {
		return Data;
	}

	public void setData(ArrayList<City> data) {
		Data = data;
	}	
}
