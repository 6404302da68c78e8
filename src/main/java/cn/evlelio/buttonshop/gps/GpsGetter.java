/*
 * Contract for a location source: fetch a position, stop any updates it started, and compute
 * integer bounds of an area around a point.
 */
package cn.evlelio.buttonshop.gps;

import android.content.Context;
import android.location.Location;

public interface GpsGetter {
	/**
	 * 获取经纬度信息
	 */
	public abstract Location getGps(Context context);
	/**
	 * 停止获取经纬度功能
	 */
	public abstract void stopGps();
	/**
	 * 计算经纬度周边范围的边界
	 * @param longtitude
	 * @param latitude
	 * @return
	 */
	public abstract int[] getLongtitudeAndLatitude(double longtitude,double latitude);
}
