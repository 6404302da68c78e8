/*
 * Reads the platform GPS provider and returns a recent fix when one exists; otherwise it registers
 * a listener whose later fixes land in the loc field. stopGps removes that listener, so it must
 * run on the same instance that called getGps. The bounds calculation matches BDGps but scales
 * degrees by coordinateScale before flooring, which keeps four decimal places.
 */
package cn.evlelio.buttonshop.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

public class GpsGetterImpl implements GpsGetter {
	LocationManager manager;
	LocationListener MyLocationListener;
	Location loc = null;
	/**
	 * Maximum age, in milliseconds, of a last-known fix that is still accepted: five minutes.
	 */
	private int UseTime = 5 * 60 * 1000;
	private int coordinateScale = 10000;

	@Override
	public Location getGps(Context context) {
		manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		MyLocationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					loc = new Location(location);
				}
			}
		};
		try {
			// With GPS off, the user is sent to location settings and null is returned; no
			// listener is registered in this case.
			if (!manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
				ShowToastCenterUtil.showToast(
						context, context.getString(R.string.open_gps));
				// 进入GPS设置界面
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(intent);
				return null;
			} else {
				Location lastKnowLocation = manager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (lastKnowLocation == null) {
					return null;
				}
				String myProviderName = LocationManager.GPS_PROVIDER;
				long startTime = lastKnowLocation.getTime();
				long currentTime = System.currentTimeMillis();
				// A fix 4 minutes old has only its latitude and longitude copied and is returned
				// at once; a fix 6 minutes old triggers updates instead.
				if ((currentTime - startTime) <= UseTime) {
					loc = new Location(myProviderName);
					loc.setLatitude(lastKnowLocation.getLatitude());
					loc.setLongitude(lastKnowLocation.getLongitude());
				} else {
					// Updates arrive asynchronously, so the return below gives whatever loc
					// already held, which is null on a fresh instance such as those GpsFactory
					// creates.
					manager.requestLocationUpdates(myProviderName, 0, 0,
							MyLocationListener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loc;
	}

	@Override
	public void stopGps() {
		// Failures are swallowed, including the null manager of an instance whose getGps never
		// ran.
		try {
			manager.removeUpdates(MyLocationListener);
		} catch (Exception e) {
		}
	}

	@Override
	public int[] getLongtitudeAndLatitude(double longtitude,
			double latitude) {// longtitude：本地经度 latitude：本地纬度
		int[] lonTiLat = new int[4];
		double dlon = 3;// 3公里
		if (longtitude == 0 || latitude == 0)
			return lonTiLat;
		double R = 6371.004;// 地球半径
		double dy = (180 * dlon) / (R * Math.PI);
		double latS = latitude + dy;
		double latX = latitude - dy;
		double t = ((180 * dlon) / R) / Math.PI;
		double r = Math.sin(Math.toRadians(latitude));
		double u = Math.cos(Math.toRadians(latitude));
		double s = Math.cos(Math.toRadians(t));
		double q = Math.pow(r, 2);
		double d = Math.pow(u, 2);
		double x = s - q;
		double g = x / d;
		double dx = Math.toDegrees(Math.acos(g));
		double longZ = longtitude + dx;
		double longY = longtitude - dx;

		// For latitude 30, latS ≈ 30.02698 becomes 300269 and latX ≈ 29.97302 becomes 299730.
		lonTiLat[0] = (int) Math.floor(coordinateScale * latS);
		lonTiLat[1] = (int) Math.floor(coordinateScale * latX);
		lonTiLat[2] = (int) Math.floor(coordinateScale * longZ);
		lonTiLat[3] = (int) Math.floor(coordinateScale * longY);
		return lonTiLat;
	}

}
