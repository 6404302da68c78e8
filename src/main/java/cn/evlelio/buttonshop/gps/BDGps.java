/*
 * Starts a Baidu location client as soon as an instance is built and treats the first non-null fix
 * as the answer. The listener copies that fix into this object and into the application-wide
 * location, tells the nearby-address activity to read it, then stops the client. The static helper
 * is a separate calculation of a roughly 3 km bounding box around a point, returned as
 * whole-degree bounds.
 */
package cn.evlelio.buttonshop.gps;

import android.content.Context;
import android.location.LocationManager;

import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.activity.CopyOfSelectAddressAndNearbyActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDGps {
	private  Loc myLocation;
	private double longitude;
	private double latitude;
	private BDLocationListener mLocationListener;
	private Context context;
	private LocationManager manager;
	public BDGps(Context context){
		this.context=context;
		mLocationListener = new MyLocationListener();
		client = new LocationClient(context.getApplicationContext());
		client.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 国测局坐标
		option.setOpenGps(true);// 打开gps
		option.setProdName("getByPoint");
		// Asks for a fix every 5000 ms, but the listener stops the client after the first fix, so
		// the interval only matters until that fix arrives.
		option.setScanSpan(5000);
		client.setLocOption(option);
		client.start();
	}
	public static int[] getLongtitudeAndLatitude(double longtitude,
			double latitude) {// longtitude：经度 latitude：纬度
		int[] lonTiLat = new int[4];
		 double dlon = 3;// 3公里范围
		if (longtitude == 0 || latitude == 0)
			return lonTiLat;
		double R = 6371.004;// 地球半径
		// dy is 3 km as an arc in degrees: with R 6371.004, 540/(R·π) ≈ 0.02698°, so latitude 30
		// gives 30.027 and 29.973.
		double dy = (180 * dlon) / (R * Math.PI);
		// 经度向上偏移的纬度
		double latS = latitude + dy;
		// 经度向下偏移的纬度
		double latX = latitude - dy;
		double t = ((180 * dlon) / R) / Math.PI;
		double r = Math.sin(Math.toRadians(latitude));
		double u = Math.cos(Math.toRadians(latitude));
		double s = Math.cos(Math.toRadians(t));
		double q = Math.pow(r, 2);// 计算r的2次方
		double d = Math.pow(u, 2);// 计算u的2次方
		// Spherical law of cosines solved for the longitude difference at this latitude, cos Δλ =
		// (cos t − sin²φ)/cos²φ; at latitude 30 this gives dx ≈ 0.0312°, wider than dy.
		double x = s - q;
		double g = x / d;
		double dx = Math.toDegrees(Math.acos(g));
		// 向左偏移的经度
		double longZ = longtitude + dx;
		// 向右偏移的经度
		double longY = longtitude - dx;
		// The order is north latitude, south latitude, longitude plus dx, longitude minus dx;
		// flooring to whole degrees turns latitude 30 into 30 and 29.
		lonTiLat[0] = (int) Math.floor(latS);
		lonTiLat[1] = (int) Math.floor(latX);
		lonTiLat[2] = (int) Math.floor(longZ);
		lonTiLat[3] = (int) Math.floor(longY);
		return lonTiLat;
	}
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				myLocation = new Loc();
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				myLocation.setLongitude(longitude);
				myLocation.setLatitude(latitude);
				
				// The shared location is filled before the activity callback below, so that
				// callback already sees the new value.
				BaseApplication.myLocation = new Loc();
				BaseApplication.myLocation.setLatitude(latitude);
				BaseApplication.myLocation.setLongitude(longitude);
				
				CopyOfSelectAddressAndNearbyActivity.instance.getLocation();
				// Stopping and nulling the client makes the listener one-shot; a later callback
				// finds client null and skips this block.
				if (client != null && client.isStarted()) {
					client.stop();
					client = null;
				}
			}
		}
	}
	private LocationClient client;
}
