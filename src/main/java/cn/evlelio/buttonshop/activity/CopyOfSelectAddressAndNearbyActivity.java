/*
 * Shows stores near a point, either the device's current position or one of the user's saved
 * delivery addresses, and opens a store's product list when a store is tapped. The left tab reads
 * BaseApplication.myLocation in getLocation; the right tab and onResume load the address book in
 * getSelectAddress; tapping an address runs getShops for that point. Each point becomes a max/min
 * latitude and longitude box from GpsFactory. That box is sent both to the paged store query and
 * to requestAccountIdsByaddress, whose account ids are stored in BaseApplication.accountInfo and
 * persisted. One screen holds two lists, lvshops for addresses and lvaddress for stores, and the
 * network callbacks swap which one is visible.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.adapter.NearbyAdapter;
import cn.evlelio.buttonshop.adapter.SelectAddressAdapter;
import cn.evlelio.buttonshop.bean.GPSLocation;
import cn.evlelio.buttonshop.bean.LocationAccountIds;
import cn.evlelio.buttonshop.bean.LocationAccountResult;
import cn.evlelio.buttonshop.bean.LocationRect;
import cn.evlelio.buttonshop.bean.LocationRects2;
import cn.evlelio.buttonshop.bean.Nearby;
import cn.evlelio.buttonshop.bean.Nearbys;
import cn.evlelio.buttonshop.bean.SearchRequestParams;
import cn.evlelio.buttonshop.bean.SelectAddres;
import cn.evlelio.buttonshop.bean.SelectAddress;
import cn.evlelio.buttonshop.bean.SelectAddresss;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.gps.BDGps;
import cn.evlelio.buttonshop.gps.GpsFactory;
import cn.evlelio.buttonshop.http.AsyncNet;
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
 *@description 附近的店铺
 */
public class CopyOfSelectAddressAndNearbyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private LinearLayout llselect_addressleft, llselect_addressright;
    private RelativeLayout rlsearch_nearby;
    private ListView lvshops, lvaddress;
    private SelectAddressAdapter adapter;
    private NearbyAdapter nearbyAdapter;
    /**
     * Stores returned by getShops, accumulated across pages and shown in lvaddress through
     * nearbyAdapter; it is cleared whenever a new search point is chosen.
     */
    private ArrayList<Nearby> list;
    private int currentIndex;
    /**
     * Parsed addresses shown in lvshops; index i here lines up with key i in map, so both are
     * cleared and refilled together.
     */
    private ArrayList<SelectAddress> arrayList;
    private SelectAddress selectAddress;
    private GPSLocation location;
    /**
     * pageIndex is 1-based and is reset to 1 before each new search point; onScrollStateChanged
     * increments it to fetch the next pageSize stores.
     */
    private int pageIndex = 1, pageSize = 10;
    private UserInfo info;
    /**
     * Center of the current store search in degrees; onScrollStateChanged reuses it to request
     * later pages of the same area.
     */
    private double latitude, longtitude;
    private int userId;
    /**
     * Chooses which id list requestAccountIdsByaddress fills; it is read when the response
     * arrives, so it reflects the tab chosen at that moment.
     */
    private boolean isLocation;
    /**
     * Integer coordinates of each address keyed by its list position, read by onItemClick for the
     * tapped row.
     */
    private HashMap<Integer, GPSLocation> map = new HashMap<Integer, GPSLocation>();
    private ArrayList<SelectAddres> addres;
    /**
     * Set in onCreate to the most recently created instance so other classes can reach this
     * activity without holding a reference.
     */
    public static CopyOfSelectAddressAndNearbyActivity instance;
    /**
     * Stored address coordinates are integers scaled by this factor; for example a stored
     * longitude of 1163975 divided by 10000 gives 116.3975 degrees.
     */
    private int coordinateScale = 10000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectaddress_nearby);
        instance = this;
        this.initViews();

    }

    /**
     * Wires both tabs, the search bar and both lists to this activity as listener; no data is
     * requested here, loading happens in onResume and in the click handlers.
     */
    @Override
    protected boolean initViews() {
        llselect_addressleft = (LinearLayout) findViewById(R.id.llselect_address_left);
        llselect_addressright = (LinearLayout) findViewById(R.id.llselect_address_right);
        llselect_addressleft.setOnClickListener(this);
        llselect_addressright.setOnClickListener(this);
        rlsearch_nearby = (RelativeLayout) findViewById(R.id.rlsearch_nearby);
        rlsearch_nearby.setOnClickListener(this);
        list = new ArrayList<Nearby>();
        arrayList = new ArrayList<SelectAddress>();
        adapter = new SelectAddressAdapter(arrayList, activity);
        nearbyAdapter = new NearbyAdapter(list, activity);
        lvshops = (ListView) findViewById(R.id.lvshops);
        lvshops.setOnItemClickListener(this);
        lvaddress = (ListView) findViewById(R.id.lvaddress);
        lvaddress.setOnItemClickListener(this);
        // Only lvaddress gets the scroll listener, so paging applies to store results and never to
        // the address list.
        lvaddress.setOnScrollListener(this);
        llselect_addressright.setBackgroundResource(R.drawable.ordernofinish);
        llselect_addressleft.setBackgroundResource(R.drawable.orderbutton);
        return false;
    }

    /**
     * Shows a login prompt and switches the main tab host to the "myself" tab when no user is
     * stored; the return only leaves this method, so the caller carries on either way.
     */
    private void needLogin() {
        try {
            info = SharedPreferencesUtil.getUserInfo(activity);
            if (info == null) {
                ShowToastCenterUtil.showToast(activity, getString(R.string.needlogin));
                if (MainTabActivity.tabHost != null) {
                    MainTabActivity.tabHost.setCurrentTabByTag("myself");
                }
                return;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the address book each time the screen comes to the foreground while a user is
        // stored; exceptions from the request setup are swallowed.
        info = SharedPreferencesUtil.getUserInfo(activity);
        if (info == null) {
            ShowToastCenterUtil.showToast(activity, getString(R.string.needlogin));
        } else {
            try {
                getSelectAddress();
            } catch (Exception e) {
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llselect_address_left:
                // Left tab: marks results as location-based, resets paging and empties both lists
                // so the next store fetch starts from page 1.
                isLocation = true;
                pageIndex = 1;
                list.clear();
                arrayList.clear();
                nearbyAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                BDGps getgps = new BDGps(this);
                break;
            case R.id.llselect_address_right:
                // Right tab: marks results as address-based and clears addresses, their
                // coordinates and stores before reloading the address book.
                needLogin();
                isLocation = false;
                list.clear();
                arrayList.clear();
                map.clear();
                nearbyAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                getSelectAddress();
                break;

            case R.id.rlsearch_nearby:
                isLocation = false;
                startActivity(new Intent(this, NearbySearchActivity.class));
                break;

        }

    }

    /**
     * Starts a nearby search around BaseApplication.myLocation: it builds a single box for the
     * account-id lookup and requests page 1 of stores for the same point. A coordinate equal to
     * Double.MIN_VALUE is treated as no fix and only a toast is shown. A null location shows the
     * GPS hint instead. Any exception is swallowed.
     */
    public void getLocation() {
        try {
            if (BaseApplication.myLocation != null) {
                longtitude = BaseApplication.myLocation.getLongitude();
                latitude = BaseApplication.myLocation.getLatitude();
                if (longtitude != Double.MIN_VALUE && latitude != Double.MIN_VALUE) {
                    ArrayList<LocationRect> list = new ArrayList<LocationRect>();
                    // GpsFactory returns the box as maxLat, minLat, maxLong, minLong in that
                    // order, which these setters and the JSON keys in getShops rely on.
                    int[] a = GpsFactory.getLongtitudeAndLatitude(longtitude, latitude);
                    LocationRect locationrect = new LocationRect();
                    locationrect.setMaxLat(a[0]);
                    locationrect.setMinLat(a[1]);
                    locationrect.setMaxLong(a[2]);
                    locationrect.setMinLong(a[3]);
                    list.add(locationrect);
                    LocationRects2 rect = new LocationRects2();
                    rect.setLocationRects(list);
                    requestAccountIdsByaddress(rect);
                    // Reset before getShops so the request asks for page 1; the store list itself
                    // is cleared by the left tab click, not here.
                    pageIndex = 1;
                    getShops(longtitude, latitude);
                } else {
                    Toast.makeText(CopyOfSelectAddressAndNearbyActivity.this, "获取地址失败" + "，可能是网路原因或者基站信号不强！", Toast.LENGTH_LONG).show();
                }

            } else {
                ShowToastCenterUtil.showToast(activity, getString(R.string.gps_info));
            }
        } catch (Exception e) {
        }

    }

    /**
     * Posts the box around lon/lat with pageSize and pageIndex and appends the returned stores to
     * list, so callers must clear list and set pageIndex to 1 when the point changes. An empty
     * page only shows a "no more" toast and leaves the list unchanged. A non-empty page attaches
     * nearbyAdapter to lvaddress and shows it while hiding lvshops.
     */
    private void getShops(double lon, double lat) {
        lvaddress.setVisibility(View.VISIBLE);
        HttpPost post = new HttpPost(Constants.Get_Shop_Accounts);
        post.addHeader("Content-Type", "application/json;charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        int[] arr = GpsFactory.getLongtitudeAndLatitude(lon, lat);
        try {
            jsonObject.put("maxLat", arr[0]);
            jsonObject.put("minLat", arr[1]);
            jsonObject.put("maxLong", arr[2]);
            jsonObject.put("minLong", arr[3]);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("pageIndex", pageIndex);

            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            post.setEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncNet.getAsyncNet().excute(post, CopyOfSelectAddressAndNearbyActivity.this, this.getString(R.string.netrequesting), new AsyncNet.AsyncNetCallback() {
            @Override
            public void onConnectSucc(String succStr) {

                // A blank body or the literal text "null" is ignored without any toast.
                if (!TextUtils.isEmpty(succStr) && !succStr.equals("null")) {
                    Nearbys nearbys = Nearbys.fromString(Nearbys.class, succStr);
                    if (nearbys.isSuccess()) {
                        if (nearbys.getData().size() == 0) {
                            ShowToastCenterUtil.showToast(activity, getString(R.string.nomoreprodu));
                        } else {
                            // addAll appends rather than replaces, so page 2 lands below page 1 in
                            // the same list.
                            list.addAll(nearbys.getData());
                            Log.i("list", list.toString());
                            lvaddress.setAdapter(nearbyAdapter);
                            // Visibility and tab backgrounds are changed inside runOnUiThread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    lvshops.setVisibility(View.GONE);
                                    lvaddress.setVisibility(View.VISIBLE);
                                    llselect_addressleft.setBackgroundResource(R.drawable.ordernofinish);
                                    llselect_addressright.setBackgroundResource(R.drawable.orderbutton);
                                }
                            });
                            nearbyAdapter.notifyDataSetChanged();
                        }

                    } else {
                        ShowToastCenterUtil.showToast(activity, getString(R.string.netrequestfail));
                    }

                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> listview, View arg1, int position, long arg3) {
        switch (listview.getId()) {
            // Tapping an address requires a stored user, then searches stores around that address;
            // position indexes both map and arrayList, which getSelectAddress fills in step.
            case R.id.lvshops:
                info = SharedPreferencesUtil.getUserInfo(activity);
                if (info == null) {
                    ShowToastCenterUtil.showToast(activity, getString(R.string.needlogin));
                    if (MainTabActivity.tabHost != null) {
                        MainTabActivity.tabHost.setCurrentTabByTag("myself");
                    }
                    return;
                }
                list.clear();
                nearbyAdapter.notifyDataSetChanged();
                location = map.get(position);
                selectAddress = arrayList.get(position);
                pageIndex = 1;
                // Converts the scaled integers back to degrees, e.g. 399042 / 10000 = 39.9042; the
                // cast to double keeps the fraction that integer division would drop.
                longtitude = (double) location.getLongtitude() / coordinateScale;
                latitude = (double) location.getLat() / coordinateScale;
                getShops(longtitude, latitude);
                break;
            // Tapping a store opens its product list, passing its account id and name inside a
            // JSON SearchRequestParams extra.
            case R.id.lvaddress:

                if (nearbyAdapter != null) {
                    Intent intent = new Intent(CopyOfSelectAddressAndNearbyActivity.this, ClassifyProductListActivity.class);
                    intent.putExtra("categoryPro", new SearchRequestParams(1, nearbyAdapter.getItem(position).getAccountId(), "", "", nearbyAdapter.getItem(position).getAccountName())
                            .toJsonString());
                    startActivity(intent);
                }
                break;
        }
    }

    // 顾客店面收货地址管理
    private void getSelectAddress() {
        // Loads the user's address book. Without a stored user it prompts for login and returns
        // before any request is sent.
        HttpPost post = new HttpPost(Constants.Get_Address_Book);
        post.addHeader("Content-Type", "application/json;charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        try {
            info = SharedPreferencesUtil.getUserInfo(activity);
            if (info == null) {
                ShowToastCenterUtil.showToast(activity, getString(R.string.needlogin));
                if (MainTabActivity.tabHost != null) {
                    MainTabActivity.tabHost.setCurrentTabByTag("myself");
                }
                return;
            }
            userId = Integer.parseInt(info.getData().getUserId());
            jsonObject.put("userId", userId);
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            post.setEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncNet.getAsyncNet().excute(post, CopyOfSelectAddressAndNearbyActivity.this, this.getString(R.string.netrequesting), new AsyncNet.AsyncNetCallback() {
            @Override
            public void onConnectSucc(String succStr) {
                if (!TextUtils.isEmpty(succStr) && !succStr.equals("null")) {

                    // Renames the "long" key to "longtitude" before parsing so the SelectAddresss
                    // bean receives the longitude, since long is a reserved word in Java and
                    // cannot be a field name.
                    succStr = succStr.replace("\"long\"", "\"longtitude\"");
                    SelectAddresss addresss = SelectAddresss.fromString(SelectAddresss.class, succStr);

                    if (addresss.isSuccess()) {
                        // Old addresses and coordinates are dropped only after a successful
                        // response, so an unsuccessful reload keeps the previous rows.
                        arrayList.clear();
                        map.clear();
                        addres = addresss.getData();
                        if (addresss.getData().size() == 0) {
                            ShowToastCenterUtil.showToast(activity, getString(R.string.nomoredeal));
                        } else {
                            LocationRects2 rect = new LocationRects2();
                            ArrayList<LocationRect> list = new ArrayList<LocationRect>();
                            // For each address, stores its scaled coordinates in map under the
                            // same index as its row in arrayList, and builds one box per address
                            // so a single requestAccountIdsByaddress call covers them all.
                            for (int i = 0; i < addresss.getData().size(); i++) {
                                GPSLocation location = new GPSLocation();
                                // These locals shadow the latitude and longtitude fields, so
                                // loading addresses does not move the current store search center.
                                int latitude = addresss.getData().get(i).getLat();
                                int longtitude = addresss.getData().get(i).getLongtitude();
                                location.setLat(latitude);
                                location.setLongtitude(longtitude);
                                // Each entry's address field is itself a JSON string, parsed
                                // separately into a SelectAddress row.
                                SelectAddress selectAddress = SelectAddress.fromString(SelectAddress.class, addresss.getData().get(i).getAddress());
                                arrayList.add(selectAddress);
                                // The stored integers are divided by coordinateScale first because
                                // GpsFactory is given degrees here, the same unit getLocation
                                // passes from myLocation.
                                int[] a = GpsFactory.getLongtitudeAndLatitude((double) longtitude / coordinateScale, (double) latitude / coordinateScale);
                                LocationRect locationrect = new LocationRect();
                                locationrect.setMaxLat(a[0]);
                                locationrect.setMinLat(a[1]);
                                locationrect.setMaxLong(a[2]);
                                locationrect.setMinLong(a[3]);
                                list.add(locationrect);
                                map.put(i, location);
                            }
                            rect.setLocationRects(list);
                            requestAccountIdsByaddress(rect);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    lvaddress.setVisibility(View.GONE);
                                    lvshops.setVisibility(View.VISIBLE);
                                    llselect_addressright.setBackgroundResource(R.drawable.ordernofinish);
                                    llselect_addressleft.setBackgroundResource(R.drawable.orderbutton);
                                }
                            });
                            lvshops.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    // A blank or "null" body shows a failure toast, while a response that parses
                    // but reports no success changes nothing.
                    ShowToastCenterUtil.showToast(activity, getString(R.string.netrequestfail));
                }
            }
        });
    }

    /**
     * Sends the list of boxes as UTF-8 JSON and stores the returned account ids in
     * BaseApplication.accountInfo, then persists accountInfo through SharedPreferencesUtil. The
     * empty string passed to excute is the progress text. An unsuccessful result shows an error
     * toast, and a null body is ignored.
     */
    protected void requestAccountIdsByaddress(LocationRects2 rect) {
        HttpPost post = new HttpPost(Constants.Get_Accountids_by_Location);
        post.addHeader("Content-Type", "application/json;charset=utf-8");
        try {

            String json = rect.toJsonString();
            StringEntity entity = new StringEntity(json, "utf-8");
            post.setEntity(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
        AsyncNet.getAsyncNet().excute(post, CopyOfSelectAddressAndNearbyActivity.this, "", new AsyncNet.AsyncNetCallback() {
            @Override
            public void onConnectSucc(String succStr) {
                if (succStr != null) {
                    LocationAccountResult result = LocationAccountResult.fromString(LocationAccountResult.class, succStr);
                    if (result.isSuccess()) {
                        LocationAccountIds locationAccount = result.getData();
                        // The location tab fills the by-location ids and the address tab fills the
                        // by-address ids, so the two searches keep separate id sets.
                        if (isLocation) {
                            BaseApplication.accountInfo.setBylocationIds(locationAccount.getAccountIds());
                        } else {
                            BaseApplication.accountInfo.setArraylocationIds(locationAccount.getAccountIds());
                        }
                        SharedPreferencesUtil.saveAccountInfo(CopyOfSelectAddressAndNearbyActivity.this, BaseApplication.accountInfo);

                    } else {
                        ShowToastCenterUtil.showToast(CopyOfSelectAddressAndNearbyActivity.this, "出错啦");
                    }
                }
            }
        });
    }


    /**
     * Requests the next page when scrolling stops with the last store row visible. For example,
     * with 10 stores loaded the last visible position 9 equals the count minus 1, so pageIndex
     * goes from 1 to 2 and the same center is queried again.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lvaddress.getLastVisiblePosition() == nearbyAdapter.getCount() - 1) {

            pageIndex++;
            getShops(longtitude, latitude);
        }

    }


    /**
     * Left empty because paging is decided only once scrolling has stopped, in
     * onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {


    }


}
