/*
 * Lists shops near the device's GPS position; when one is tapped, it sends the address chosen
 * earlier to the server and then opens that shop's web page. onCreate unpacks the addresses from
 * the "list" extra into two structures with the same indexes, parsed SelectAddress objects and a
 * GPSLocation map, then binds the list view and starts getLocation. getLocation takes one fix,
 * stops GPS, and calls getShops. getShops posts a bounding box with paging and appends the
 * results, and scrolling to the last row asks for the next page. Each step needs a stored
 * UserInfo; without one the user is sent to the "myself" tab.
 */
package cn.evlelio.buttonshop.activity;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.adapter.NearbyAdapter;
import cn.evlelio.buttonshop.bean.GPSLocation;
import cn.evlelio.buttonshop.bean.Nearby;
import cn.evlelio.buttonshop.bean.Nearbys;
import cn.evlelio.buttonshop.bean.Nomal;
import cn.evlelio.buttonshop.bean.SelectAddres;
import cn.evlelio.buttonshop.bean.SelectAddress;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.gps.GpsFactory;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.http.HttpPostGetter;
import cn.evlelio.buttonshop.util.GpsUtil;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private TextView				tvcurrentlocation, tvcurrentlocationdetails;
	private ImageView				ivcurrentlocation;
	private LinearLayout			llselect_addressright, llselect_addressleft;
	/**
	 * Next page to request; starts at 1 and advances after every successful response, including an
	 * empty one.
	 */
	private int						pageIndex		= 1;
	private int						pageSize		= 10;
	/**
	 * Every shop loaded so far, in row order; onItemClick looks up the tapped row here by
	 * position.
	 */
	private ArrayList<Nearby>		list			= new ArrayList<Nearby>();

	private ArrayList<SelectAddres>	arrayList;

	private ListView				lvshops;

	private NearbyAdapter			adapter;

	private UserInfo				info;

	/**
	 * The single fix taken in getLocation, reused for every later page request.
	 */
	private double					longtitude;
	private double					latitude;

	/**
	 * Parsed address for each entry of arrayList, at the same index as map.
	 */
	private ArrayList<SelectAddress>	selectAddresses=new ArrayList<SelectAddress>();
	/**
	 * Coordinates of each entry of arrayList, keyed by its index.
	 */
	private HashMap<Integer, GPSLocation> map=new HashMap<Integer, GPSLocation>();
	/** The index of the address chosen in the starting screen, whose address and place are sent when a shop is tapped. */
	private int selectIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby);
		arrayList = (ArrayList<SelectAddres>) getIntent().getSerializableExtra("list");
		// Falls back to 0 when the extra is absent.
		selectIndex = getIntent().getIntExtra("selectIndex", 0);


		//地址列表
		for(int i=0;i<arrayList.size();i++)
		{
			GPSLocation location=new GPSLocation();

			// Coordinates are ints here and are sent unchanged as lat and long in onItemClick.
			int lat=arrayList.get(i).getLat();
			int lon=arrayList.get(i).getLongtitude();

			location.setLat(lat);
			location.setLongtitude(lon);
			// The entry's address is a string that SelectAddress.fromString parses into an object.
			SelectAddress address=SelectAddress.fromString(SelectAddress.class, arrayList.get(i).getAddress());
			selectAddresses.add(address);
			map.put(i,location);
			
		}
		
		// Views must exist before getLocation, because a successful fetch attaches the adapter and
		// scroll listener to lvshops.
		initViews();
		getLocation();

	}

	/**
	 * 获取GPS定位信息
	 */
	private void getLocation()
	{

		// 获取用户信息
		info = SharedPreferencesUtil.getUserInfo(activity);
		Log.i("info", String.valueOf(info));
		if (info == null)
		{
			ShowToastCenterUtil.showToast(activity, getString(R.string.needlogin));
			//跳转到个人页面
			if (MainTabActivity.tabHost != null)
			{
				MainTabActivity.tabHost.setCurrentTabByTag("myself");
			}
			return;
		}

		//获取GPS信息
		try
		{
			info = SharedPreferencesUtil.getUserInfo(activity);
			if (info == null)
			{
				ShowToastCenterUtil.showToast(activity, getString(R.string.needlogin));
				//跳转到个人页面
				if (MainTabActivity.tabHost != null)
				{
					MainTabActivity.tabHost.setCurrentTabByTag("myself");
				}
				return;
			}

			// The location is asked for only once; a null fix shows a toast and loads nothing. The
			// finally block stops GPS on every exit, including the early returns inside the try
			// and any exception.
			Location location = GpsFactory.getGpsLocation(activity);
			if (location != null)
			{
				longtitude = location.getLongitude();
				latitude = location.getLatitude();

				Toast.makeText(activity, "已经获取gps信息" + longtitude + latitude, Toast.LENGTH_LONG).show();
				getShops(longtitude, latitude);
			} else
			{
				ShowToastCenterUtil.showToast(activity, getString(R.string.gps_info));
				return;
			}

		}
		catch (Exception e)
		{

		}
		finally
		{
			GpsFactory.stopGps();
		}

	}

	/**
	 * 获取店铺信息
	 */
	private void getShops(double lon, double lat)
	{

		// 获取用户信息
		info = SharedPreferencesUtil.getUserInfo(activity);
		Log.i("info", String.valueOf(info));
		if (info == null)
		{
			ShowToastCenterUtil.showToast(activity, getString(R.string.needlogin));
			//跳转到个人界面
			if (MainTabActivity.tabHost != null)
			{
				MainTabActivity.tabHost.setCurrentTabByTag("myself");
			}
			return;
		}

		HttpPost httppost = HttpPostGetter.getShopAccounts();
		httppost.addHeader("Content-Type", "application/json;charset=utf-8");
		JSONObject obj = new JSONObject();

		// The four values are used in the order maxLat, minLat, maxLong, minLong, and each is
		// truncated to int by the casts before it is sent.
		double[] locations = GpsUtil.getLongtitudeAndLatitude(lon, lat);
		try
		{
			int maxLat = (int) locations[0];
			int minLat = (int) locations[1];
			int maxLong = (int) locations[2];
			int minLong = (int) locations[3];
			obj.put("maxLat", maxLat);
			obj.put("minLat", minLat);
			obj.put("maxLong", maxLong);
			obj.put("minLong", minLong);
			// pageSize stays 10; pageIndex is the page the server should return.
			obj.put("pageSize", pageSize);
			obj.put("pageIndex", pageIndex);

			StringEntity entity;
			entity = new StringEntity(obj.toString());
			entity.setContentType("application/json");
			httppost.setEntity(entity);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AsyncNet.getAsyncNet().excute(httppost, this, getString(R.string.netrequesting), new AsyncNet.AsyncNetCallback()
		{

			@Override
			public void onConnectSucc(String succStr)
			{
				// An empty or "null" body is dropped silently and pageIndex is left unchanged, so
				// the next scroll to the end asks for the same page again.
				if (TextUtils.isEmpty(succStr) || succStr.equals("null"))
				{

					return;
				}
				Nearbys nearbys = Nearbys.fromString(Nearbys.class, succStr);
				if (nearbys.isSuccess())
				{
					nearbys.getData().trimToSize();
					// pageIndex advances before the size check, so after an empty page the next
					// request asks for the page after it.
					pageIndex++;
					if (nearbys.getData().size() == 0)
					{
						ShowToastCenterUtil.showToast(activity, getString(R.string.nomoreprodu));
					} else
					{
						// list mirrors the rows handed to the adapter, so a clicked position maps
						// to the right shop.
						list.addAll(nearbys.getData());
						// The first non-empty page creates the adapter and attaches the scroll
						// listener once; later pages go through addDatas and notifyDataSetChanged.
						if (adapter == null)
						{
							adapter = new NearbyAdapter(nearbys.getData(), activity);
							// 添加滑动监听
							lvshops.setOnScrollListener(new AbsListView.OnScrollListener()
							{

								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState)
								{
									if (scrollState == SCROLL_STATE_IDLE)
									{
										// When scrolling stops with the last row visible, the next
										// page is fetched with the stored fix: with 10 rows
										// loaded, reaching position 9 requests page 2.
										if (lvshops.getLastVisiblePosition() == adapter.getCount() - 1)
										{// 判断是否滚到最后一行
											getShops(longtitude, latitude);
										}
									}

								}

								@Override
								public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
								{

								}

							});

							lvshops.setAdapter(adapter);
						} else
						{
							adapter.addDatas(nearbys.getData());
							adapter.notifyDataSetChanged();
						}

					}
				} else
				{
					ShowToastCenterUtil.showToast(activity, getString(R.string.netrequestfail));
				}

			}
		});

	}

	@Override
	protected boolean initViews()
	{

		lvshops = (ListView) findViewById(R.id.lvshops);
		lvshops.setOnItemClickListener(this);
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
	{

		Nearby nearby = list.get(position);
		final String userId = SharedPreferencesUtil.getUserInfo(activity).getData().getUserId();
		// Posts the user id and the location picked by selectIndex to setUserAddr; the shop page
		// opens only after a successful reply.
		HttpPost httppost = HttpPostGetter.setUserAddr();
		httppost.addHeader("Content-Type", "application/json;charset=utf-8");

		JSONObject object = new JSONObject();

		try
		{
			SelectAddress selectAddres=selectAddresses.get(selectIndex);
			object.put("userId", userId);
			JSONObject addressDetail = new JSONObject();
			addressDetail.put("deliveryPhone",selectAddres.getDeliveryPhone() );
			addressDetail.put("name",selectAddres.getName());
			addressDetail.put("sex",selectAddres.getSex());
			addressDetail.put("regionCode",selectAddres.getRegionCode());
			addressDetail.put("addressDetail",selectAddres.getAddressDetail());
			addressDetail.put("regionName",selectAddres.getRegionName());

			JSONObject location = new JSONObject();
			// Taken from map at selectIndex, the same entry as selectAddres above.
			location.put("lat", map.get(selectIndex).getLat());
			location.put("long", map.get(selectIndex).getLongtitude());
			object.put("location", location);


			StringEntity entity;

			entity = new StringEntity(object.toString());
			entity.setContentType("application/json");
			httppost.setEntity(entity);
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		AsyncNet.getAsyncNet().excute(httppost, activity, getString(R.string.netrequesting), new AsyncNet.AsyncNetCallback()
		{

			@Override
			public void onConnectSucc(String succStr)
			{
				if (TextUtils.isEmpty(succStr) || succStr.equals("null"))
				{
					ShowToastCenterUtil.showToast(activity, getString(R.string.netrequestfail));
					return;
				}
				Log.i("succStr", succStr);
				Nomal nomal = Nomal.fromString(Nomal.class, succStr);
				if (nomal.isSuccess())
				{

					String accountId = list.get(position).getAccountId();
					// The shop address is Constants.Go_To_Shop followed by the query parameters,
					// e.g. "accountId=7&userId=42"; the title passed to goToWebView is empty.
					String currentUrl = Constants.Go_To_Shop + "accountId=" + accountId + "&userId=" + userId;
					HomeActivity.goToWebView(activity, currentUrl, "");
				}

			}
		});

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		finish();
	}

}
