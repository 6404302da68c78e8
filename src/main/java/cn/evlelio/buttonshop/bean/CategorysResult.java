/*
 * Extends BaseBean with a Data list of Categorys entries.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class CategorysResult extends BaseBean {	
	private ArrayList<Categorys> Data;

	public ArrayList<Categorys> getData() {
		return Data;
	}

	public void setData(ArrayList<Categorys> data) {
		Data = data;
	}	
}
