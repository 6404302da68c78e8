/*
 * Wraps a list of LocationRect under a lowercase data field, so its JSON key is data rather than
 * Data.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class LocationRects extends JsonAble {
    private ArrayList<LocationRect> data;

	public ArrayList<LocationRect> getData() {
		return data;
	}

	public void setData(ArrayList<LocationRect> data) {
		this.data = data;
	}
  
}
