/*
 * Extends BaseBean with a Data list of HomeAccount entries.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class HomeAccounts extends BaseBean {
	private ArrayList<HomeAccount> Data;

	public ArrayList<HomeAccount> getData() {
		return Data;
	}

	public void setData(ArrayList<HomeAccount> data) {
		Data = data;
	}

	
}
