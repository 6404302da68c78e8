package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class MarketList extends BaseBean {
	private ArrayList<Market> Data;

	public ArrayList<Market> getData() {
		return Data;
	}

	public void setData(ArrayList<Market> data) {
		Data = data;
	}

}
