/*
 * Shows a logged-in user's saved delivery addresses and the shops near a chosen one, swapping two
 * lists in one screen area: lvshops shows the addresses through adapter, and lvaddress shows the
 * shops through nearbyAdapter. getSelectAddress fills arrayList, map and addres from the
 * address-book response. Tapping an address stores its index in selectIndex, turns its scaled
 * coordinates into the longtitude and latitude fields and calls getShops, which shows one page of
 * shops and loads further pages as the list is scrolled to its end. Tapping a shop posts the
 * selected address's location for the user, then opens that shop's page in a web view.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.adapter.NearbyAdapter;
import cn.evlelio.buttonshop.adapter.SelectAddressAdapter;
import cn.evlelio.buttonshop.bean.GPSLocation;
import cn.evlelio.buttonshop.bean.Nearby;
import cn.evlelio.buttonshop.bean.Nearbys;
import cn.evlelio.buttonshop.bean.Nomal;
import cn.evlelio.buttonshop.bean.SelectAddres;
import cn.evlelio.buttonshop.bean.SelectAddress;
import cn.evlelio.buttonshop.bean.SelectAddresss;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.gps.GpsFactory;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.http.AsyncNet.AsyncNetCallback;
import cn.evlelio.buttonshop.http.HttpPostGetter;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the two tab layouts and for item taps on both lists; onItemClick tells the
 * lists apart by the parent view's id.
 */
public class SelectAddressAndNearbyActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	/**
	 * The two tabs; the clicked one gets the ordernofinish background and the other gets
	 * orderbutton.
	 */
	private LinearLayout llselect_addressleft, llselect_addressright;
	/**
	 * pageIndex is the 1-based page of shops sent by getShops and pageSize the shops per page;
	 * tapping an address resets pageIndex to 1, and scrolling to the end adds one.
	 */
	private int pageIndex = 1, pageSize = 10;
	private ListView lvshops;
	private NearbyAdapter nearbyAdapter;
	/**
	 * Shops of the current page only; it is the backing list of nearbyAdapter, so it is cleared
	 * and refilled in place rather than reassigned.
	 */
	private ArrayList<Nearby> list;
	private SelectAddressAdapter adapter;
	/**
	 * Parsed address details shown by adapter; the adapter holds this same list object, so it is
	 * cleared and refilled rather than replaced.
	 */
	private ArrayList<SelectAddress> arrayList;
	/**
	 * Maps each address's position in arrayList to its coordinates, still in the server's integer
	 * form; after each successful load, key i belongs to arrayList entry i because both are filled
	 * in one loop.
	 */
	private HashMap<Integer, GPSLocation> map = new HashMap();
	/**
	 * The index of the address chosen in lvshops, whose address and place are sent when a shop is tapped.
	 */
	private int selectIndex;

	/**
	 * Views and adapters must exist before getSelectAddress runs, since its callback fills
	 * arrayList and sets adapter on lvshops; without stored user info no request is made.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.selectaddress_nearby);
		this.initViews();
		info = SharedPreferencesUtil.getUserInfo(activity);
		if (info == null) {
			ShowToastCenterUtil.showToast(activity,
					getString(R.string.needlogin));
		} else {
			// Any exception from building or sending the address-book request is swallowed here,
			// leaving the lists empty.
			try {
				this.getSelectAddress();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Each time the screen returns, the right tab gets the same selected look that a click on it
	 * sets, and the left tab the unselected one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		llselect_addressright.setBackgroundResource(R.drawable.ordernofinish);
		llselect_addressleft.setBackgroundResource(R.drawable.orderbutton);
	}

	/**
	 * Posts the user's id to the address-book endpoint and, on a successful response, rebuilds
	 * arrayList, map and addres and shows the address list in place of the shop list.
	 */
	private void getSelectAddress() {
		HttpPost post = HttpPostGetter.getAddressBook();
		post.addHeader("Content-Type", "application/json;charset=utf-8");
		JSONObject jsonObject = new JSONObject();
		try {
			// 如果是未登录状态 那么就提示登录
			info = SharedPreferencesUtil.getUserInfo(activity);
			Log.i("info", info.toString());
			if (info == null) {
				ShowToastCenterUtil.showToast(activity,
						getString(R.string.needlogin));
				if (MainTabActivity.tabHost != null) {
					MainTabActivity.tabHost.setCurrentTabByTag("myself");
				}
				return;
			} else {
				// The stored user id is a string but is sent as a JSON number, so it must parse as
				// an int; for example "42" is sent as 42.
				String currentId = info.getData().getUserId();
				int id = Integer.parseInt(currentId);
				jsonObject.put("userId", id);
				StringEntity entity = new StringEntity(jsonObject.toString());
				entity.setContentType("application/json");
				post.setEntity(entity);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncNet.getAsyncNet().excute(post, activity,
				getString(R.string.netrequesting), new AsyncNetCallback() {

					@Override
					public void onConnectSucc(final String succStr) {

						Log.i("succstr", succStr);
						// An empty body or the literal text null counts as a failed request.
						if (TextUtils.isEmpty(succStr) || succStr.equals("null")) {
							ShowToastCenterUtil.showToast(activity,
									getString(R.string.netrequestfail));
						} else {
							{
								// The response's "long" key is renamed to "longtitude" before
								// parsing so it fills the bean's longtitude field. The reverse
								// mapping happens when an address is sent back.
								SelectAddresss addresses = SelectAddresss
										.fromString(SelectAddresss.class,
												succStr.replace("\"long\"",
														"\"longtitude\""));
								if (addresses.isSuccess()) {
									// Both collections are cleared before refilling so that a
									// reload neither appends duplicates nor leaves old coordinates
									// at old positions.
									arrayList.clear();
									map.clear();
									// addres keeps the unparsed server entries, which onClick
									// passes to NearbyActivity together with selectIndex.
									addres=addresses.getData();

									for (int i = 0; i < addresses.getData()
											.size(); i++) {
										GPSLocation gpsLocation = new GPSLocation();
										int lat = addresses.getData().get(i)
												.getLat();
										int longtitude = addresses.getData()
												.get(i).getLongtitude();
										gpsLocation.setLat(lat);
										gpsLocation.setLongtitude(longtitude);

										// Each entry's address field is itself a JSON string and
										// is parsed separately into the SelectAddress shown in the
										// list.
										SelectAddress selectAddress = SelectAddress
												.fromString(
														SelectAddress.class,
														addresses.getData()
																.get(i)
																.getAddress());
										Log.i("selectAddress.toString()",
												selectAddress.toString());
										arrayList.add(selectAddress);
										// The loop index is the key, so the coordinates line up
										// with the position that onItemClick later reports for a
										// tap.
										map.put(i, gpsLocation);
									}
									
									// The visibility swap is posted to the UI thread; hiding
									// lvaddress lets lvshops, with the addresses, take its place.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											lvaddress.setVisibility(View.GONE);
											lvshops.setVisibility(View.VISIBLE);
										}
									});
									// The same adapter object is set on every successful load;
									// notifyDataSetChanged then redraws it from the refilled
									// arrayList.
									lvshops.setAdapter(adapter);

									Log.i("arrayList", arrayList.toString());
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				});
	}

	/**
	 * Finds both tab layouts and both lists and creates the two adapters over list and arrayList;
	 * both lists send item taps to onItemClick.
	 */
	@Override
	protected boolean initViews() {

		llselect_addressleft = (LinearLayout) findViewById(R.id.llselect_address_left);
		llselect_addressright = (LinearLayout) findViewById(R.id.llselect_address_right);
		llselect_addressleft.setOnClickListener(this);
		llselect_addressright.setOnClickListener(this);

		list = new ArrayList<Nearby>();
		arrayList = new ArrayList<SelectAddress>();
		adapter = new SelectAddressAdapter(arrayList, activity);
		nearbyAdapter = new NearbyAdapter(list, activity);
		lvshops = (ListView) findViewById(R.id.lvshops);
		lvshops.setOnItemClickListener(this);

		lvaddress = (ListView) findViewById(R.id.lvaddress);
		lvaddress.setOnItemClickListener(this);
		return false;
	}

	/**
	 * Centre of the current shop search in degrees as doubles, unlike the scaled integers kept in
	 * map.
	 */
	private double latitude;
	private double longtitude;
	/**
	 * Despite its name, this list shows the shops through nearbyAdapter, while lvshops shows the
	 * addresses.
	 */
	private ListView lvaddress;
	private UserInfo info;
	/**
	 * Raw address entries from the last successful address-book response, passed as the "list"
	 * extra to NearbyActivity.
	 */
	private ArrayList<SelectAddres> addres = new ArrayList<SelectAddres>();

	/**
	 * Both tabs need stored user info; without it the main tab host is switched to the "myself"
	 * tab. Exceptions from either branch are printed and otherwise ignored.
	 */
	@Override
	public void onClick(View v) {
		try {
			info = SharedPreferencesUtil.getUserInfo(activity);
			if(info==null){
				ShowToastCenterUtil.showToast(activity,
						getString(R.string.needlogin));
				if (MainTabActivity.tabHost != null) {
					MainTabActivity.tabHost.setCurrentTabByTag("myself");
				}
			}else{
			switch (v.getId()) {
			case R.id.llselect_address_left:
				llselect_addressleft
						.setBackgroundResource(R.drawable.ordernofinish);
				llselect_addressright
						.setBackgroundResource(R.drawable.orderbutton);
				// The left tab hands the addresses to NearbyActivity instead of showing shops on
				// this screen.
				Intent intent=new Intent(this,NearbyActivity.class);
				// addres is only filled by a successful address-book response. Until then
				// this extra is an empty list.
				intent.putExtra("list", addres);
				intent.putExtra("selectIndex", selectIndex);
				startActivity(intent);
				break;
			case R.id.llselect_address_right:
				llselect_addressright
						.setBackgroundResource(R.drawable.ordernofinish);
				llselect_addressleft
						.setBackgroundResource(R.drawable.orderbutton);
				
					// Clearing both lists and notifying both adapters blanks the screen until
					// getSelectAddress refills the addresses.
					list.clear();
					arrayList.clear();
					nearbyAdapter.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					getSelectAddress();
				break;

			default:
				break;
			}}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the device position once from GpsFactory and, if one is available, searches for shops
	 * around it; the finally block stops GPS on every path, including the not-logged-in branch and
	 * swallowed exceptions.
	 */
	private void getLocation() {
		try {

			info = SharedPreferencesUtil.getUserInfo(activity);
			if (info == null) {
				ShowToastCenterUtil.showToast(activity,
						getString(R.string.needlogin));
				if (MainTabActivity.tabHost != null) {
					MainTabActivity.tabHost.setCurrentTabByTag("myself");
				}
			} else {

				// A null location only shows the gps_info toast and no search is made.
				Location location = GpsFactory.getGpsLocation(activity);

				if (location != null) {
					longtitude = location.getLongitude();
					latitude = location.getLatitude();
					Toast.makeText(activity, "已经获取gps信息"
							+ longtitude + latitude, Toast.LENGTH_LONG)
							.show();
					// Longitude goes first to match getShops(lon, lat).
					getShops(longtitude, latitude);

				} else {
					ShowToastCenterUtil.showToast(activity, getString(R.string.gps_info));
				}
			}

		} catch (Exception e) {
		} finally {
			GpsFactory.stopGps();
		}
	}

	/**
	 * Requests one page (pageSize, pageIndex) of shops inside the bounding box around the point
	 * at longitude lon and latitude lat.
	 */
	private void getShops(double lon, double lat) {
		// The shop list is made visible at once, before the response arrives.
		lvaddress.setVisibility(View.VISIBLE);
		HttpPost post = HttpPostGetter.getShopAccounts();
		post.addHeader("Content-Type", "application/json;charset=utf-8");
		JSONObject jsonObject = new JSONObject();
		// The returned int array is read in the order maxLat, minLat, maxLong, minLong.
		int[] longtitudeAndLatitude = GpsFactory.getLongtitudeAndLatitude(
				lon, lat);
		try {
			int maxLat = longtitudeAndLatitude[0];
			int minLat = longtitudeAndLatitude[1];
			int maxLong = longtitudeAndLatitude[2];
			int minLong = longtitudeAndLatitude[3];
			jsonObject.put("maxLat", maxLat);
			jsonObject.put("minLat", minLat);
			jsonObject.put("maxLong", maxLong);
			jsonObject.put("minLong", minLong);
			jsonObject.put("pageSize", pageSize);
			// pageIndex is sent as it stands, so callers set or step it before calling.
			jsonObject.put("pageIndex", pageIndex);
			StringEntity entity = new StringEntity(jsonObject.toString());
			entity.setContentType("application/json");
			post.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AsyncNet.getAsyncNet().excute(post, this,
				getString(R.string.netrequesting), new AsyncNetCallback() {

					@Override
					public void onConnectSucc(final String succStr) {

						// An empty or null response is dropped silently here, unlike in the
						// address-book request.
						if (TextUtils.isEmpty(succStr)
								|| succStr.equals("null")) {
						} else {

							Log.i("nearbysstr", succStr);
							Nearbys nearbys = Nearbys.fromString(Nearbys.class,
									succStr);
							if (nearbys.isSuccess()) {
								Log.i("succStr", succStr);
								// An empty page means paging ran past the end: pageIndex steps
								// back and the shops already shown stay, since list is not cleared
								// on this path. For example, a request for page 3 that returns
								// nothing leaves pageIndex at 2, so the next scroll to the end
								// asks for page 3 again.
								if (nearbys.getData().size() == 0) {

									ShowToastCenterUtil.showToast(activity,
											getString(R.string.nomoreprodu));
									pageIndex--;
								} else {
									// Each page replaces the previous one rather than being
									// appended, so the list shows one page at a time.
									list.clear();
									list.addAll(nearbys.getData());
									// When scrolling stops on the last item, the next page is
									// requested. It uses the longtitude and latitude fields set by
									// getLocation or by choosing an address, not the coordinates
									// passed into this call.
									lvaddress
											.setOnScrollListener(new OnScrollListener() {

												@Override
												public void onScrollStateChanged(
														AbsListView view,
														int scrollState) {
													// A new listener is set on every successful page,
													// replacing the last one; the next page is requested
													// only when scrolling stops with the final shop
													// visible.
													if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
														if (lvaddress
																.getLastVisiblePosition() == nearbyAdapter
																.getCount() - 1) {
															pageIndex++;
															getShops(
																	longtitude,
																	latitude);
														}
													}

												}

												@Override
												public void onScroll(
														AbsListView view,
														int firstVisibleItem,
														int visibleItemCount,
														int totalItemCount) {

												}
											});
									lvaddress.setAdapter(nearbyAdapter);
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											lvshops.setVisibility(View.GONE);
											lvaddress.setVisibility(View.VISIBLE);
										}
									});
									nearbyAdapter.notifyDataSetChanged();
								}
							} else {
								ShowToastCenterUtil.showToast(activity,
										getString(R.string.netrequestfail));
							}
						}
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Parent id separates an address tap (lvshops) from a shop tap (lvaddress); position
		// indexes arrayList and map in the first case and list in the second.
		switch (parent.getId()) {

		case R.id.lvshops:
			selectIndex = position;
			// The tapped position becomes selectIndex, which later decides whose location is
			// posted when a shop is tapped and which index goes to NearbyActivity.
			GPSLocation location = map.get(position);
			// stored coordinates are scaled by 10000: a stored 1165000 becomes 116.5 degrees
			longtitude = location.getLongtitude()/10000.0;
			latitude = location.getLat()/10000.0;
			// A newly chosen address starts its shop search from the first page.
			pageIndex = 1;
			getShops(longtitude,
					latitude);
			break;

		case R.id.lvaddress:
			info = SharedPreferencesUtil.getUserInfo(activity);
			if (info == null) {
				ShowToastCenterUtil.showToast(activity,
						getString(R.string.needlogin));
				if (MainTabActivity.tabHost != null) {
					MainTabActivity.tabHost.setCurrentTabByTag("myself");
				}
				break;
			}
			// userId goes as the stored string here, whereas the address-book request sends it
			// parsed to a number.
			final String userId = info.getData().getUserId();
			// Only lvshops is hidden; lvaddress with the shops stays visible.
			lvshops.setVisibility(View.GONE);
			HttpPost post = HttpPostGetter.setUserAddr();
			post.addHeader("Content-Type", "application/json;charset=utf-8");
			JSONObject jsonObject = new JSONObject();

			try {
				// selectIndex is 0 until an address has been tapped, so the first address is used
				// in that case.
				SelectAddress selectAddress = arrayList.get(selectIndex);
				jsonObject.put("userId", userId);
				JSONObject addressJson = new JSONObject();
				addressJson.put("deliveryPhone",
						selectAddress.getDeliveryPhone());
				addressJson.put("name", selectAddress.getName());
				addressJson.put("sex", selectAddress.getSex());
				addressJson.put("regionCode", selectAddress.getRegionCode());
				addressJson.put("addressDetail",
						selectAddress.getAddressDetail());
				addressJson.put("regionName", selectAddress.getRegionName());
				JSONObject locationJson = new JSONObject();
				// lat and long are sent as the stored integers from map, not as the degree values
				// used for the search.
				int lat = map.get(selectIndex).getLat();
				locationJson.put("lat", lat);
				int longtitude = map.get(selectIndex).getLongtitude();
				locationJson.put("long", longtitude);

				jsonObject.put("location", locationJson);
				StringEntity entity = new StringEntity(jsonObject.toString());
				entity.setContentType("application/json");
				post.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The shop page opens only after this request reports success; a non-success response
			// shows nothing.
			AsyncNet.getAsyncNet().excute(post, activity,
					getString(R.string.netrequesting), new AsyncNetCallback() {

						@Override
						public void onConnectSucc(final String succStr) {
							if (TextUtils.isEmpty(succStr)
									|| succStr.equals("null")) {
								ShowToastCenterUtil.showToast(activity,
										getString(R.string.netrequestfail));
							} else {
								Log.i("succStr", succStr);
								Nomal nomal = Nomal.fromString(Nomal.class,
										succStr);
								if (nomal.isSuccess()) {
									// position is the tapped row of lvaddress, captured as final,
									// and indexes the current page in list; the shop's accountId
									// and the user's id are appended as a query string to
									// Constants.Go_To_Shop, for example accountId=7&userId=42.
									String accountId = list.get(position)
											.getAccountId();
									HomeActivity.goToWebView(
											activity,
											Constants.Go_To_Shop + "accountId="
													+ accountId
													+ "&userId=" + userId, "");
								}

							}
						}
					});
			break;

		default:
			break;
		}
	}
}
