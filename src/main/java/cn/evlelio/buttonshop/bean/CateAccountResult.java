/*
 * Extends BaseBean with a Data list of CateAccount entries.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class CateAccountResult extends BaseBean {
	private ArrayList<CateAccount> Data;

	public ArrayList<CateAccount> getData() {
		return Data;
	}

	public void setData(ArrayList<CateAccount> data) {
		Data = data;
	}

}
