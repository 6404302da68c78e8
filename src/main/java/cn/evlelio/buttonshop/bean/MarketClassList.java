package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class MarketClassList extends BaseBean {
	private ArrayList<MarketClass> Data;

	public ArrayList<MarketClass> getData() {
		return Data;
	}

	public void setData(ArrayList<MarketClass> data) {
		Data = data;
	}
}
