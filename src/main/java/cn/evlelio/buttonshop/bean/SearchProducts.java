/*
 * Extends BaseBean with a list of SearchProduct results in Data, null until setData is called.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class SearchProducts extends BaseBean {
	private ArrayList<SearchProduct> Data;

	public ArrayList<SearchProduct> getData() {
		return Data;
	}

	public void setData(ArrayList<SearchProduct> data) {
		Data = data;
	}

}
