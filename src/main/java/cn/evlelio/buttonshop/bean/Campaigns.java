/*
 * Extends BaseBean with a package-private Data list of Campaign entries.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class Campaigns extends BaseBean {
	
    ArrayList<Campaign> Data;

	public ArrayList<Campaign> getData() {
		return Data;
	}

	public void setData(ArrayList<Campaign> data) {
		Data = data;
	}	
}
