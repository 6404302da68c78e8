/*
 * Extends BaseBean with a serializable list of SelectAddres entries in Data; ArrayList and each
 * entry are Serializable, so the whole list serializes with the wrapper.
 */
package cn.evlelio.buttonshop.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectAddresss extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<SelectAddres> Data;

	public ArrayList<SelectAddres> getData() {
		return Data;
	}

	public void setData(ArrayList<SelectAddres> data) {
		Data = data;
	}

}
