/*
 * Extends BaseBean with a Data list of CampProduct entries.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class CampaignProducts extends BaseBean{

    private ArrayList<CampProduct> Data;

	public ArrayList<CampProduct> getData() {
		return Data;
	}

	public void setData(ArrayList<CampProduct> data) {
		Data = data;
	}

}
