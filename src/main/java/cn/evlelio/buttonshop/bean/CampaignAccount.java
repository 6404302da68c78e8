/*
 * Extends BaseBean with a Data list of Account entries.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class CampaignAccount extends BaseBean {
    private ArrayList<Account> Data;


	public ArrayList<Account> getData() {
		return Data;
	}


	public void setData(ArrayList<Account> data) {
		Data = data;
	}


}
