/*
 * Wraps a list of LocationRect as LocationRects does, but Gson reads and writes it under the key
 * locationRects.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

public class LocationRects2 extends JsonAble {
   private ArrayList<LocationRect> locationRects;

public ArrayList<LocationRect> getLocationRects() {
	return locationRects;
}

public void setLocationRects(ArrayList<LocationRect> locationRects) {
	this.locationRects = locationRects;
}
	
}
