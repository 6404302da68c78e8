/*
 * Drives the shop's home screen: it shows a rolling banner pager with indicator dots, a grid of
 * market accounts and a list of campaigns, all loaded for the current city. onCreate starts a
 * timer that every PERIOD asks bannerRollHandler to move the pager one page, then initViews wires
 * the views, registers the city-change receiver and loads the saved account and city. Every
 * onResume calls getData, which fires the banner, campaign and market-list requests through
 * AsyncNet unless one is still pending. A local broadcast from the city picker updates locationId,
 * the shown city name and the shared BaseApplication.accountInfo, then re-requests the city's
 * account ids and the page data. canRoll links the timer to banner state: it is set once banners
 * arrive, cleared on pause and recomputed on resume.
 */
package cn.evlelio.buttonshop.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.adapter.BannersAdapter;
import cn.evlelio.buttonshop.adapter.CampignAdapter;
import cn.evlelio.buttonshop.adapter.HomeAccountGridViewAdapter;
import cn.evlelio.buttonshop.bean.AccountInfo;
import cn.evlelio.buttonshop.bean.AnimCommon;
import cn.evlelio.buttonshop.bean.Banners;
import cn.evlelio.buttonshop.bean.Campaign;
import cn.evlelio.buttonshop.bean.Campaigns;
import cn.evlelio.buttonshop.bean.City;
import cn.evlelio.buttonshop.bean.HomeAccount;
import cn.evlelio.buttonshop.bean.HomeAccounts;
import cn.evlelio.buttonshop.bean.LocationCityIds;
import cn.evlelio.buttonshop.bean.LocationCityResult;
import cn.evlelio.buttonshop.bean.SearchRequestParams;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;
import cn.evlelio.buttonshop.widget.MyGridView;
import cn.evlelio.buttonshop.widget.MyListView;

import com.google.zxing.client.android.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener {

	/**
	 * Runs on its own background thread and only posts an empty message to bannerRollHandler, so
	 * the pager is always moved on the main thread.
	 */
	private Timer timer;// 轮询通知
	/**
	 * Milliseconds between automatic banner advances: 10 * 1000 = 10000 ms, i.e. one page every 10
	 * seconds.
	 */
	public final static int PERIOD = 10 * 1000;
	// 城市选择广播
	public final static String CITY_ACTION = "cn.evlelio.buttonshop.cityselectactivity";
	private ViewPager banners_viewpager; // 横幅
	private TextView cityselect;
	private LinearLayout camp_linear; // 活动
	private LinearLayout banner_ind_linear; // 指示器容器
	private LinearLayout home_container_liner; // 营销活动的容器
	private ImageView home_scan_code_iv;
	/**
	 * Decoded once in initViews and shared by every indicator dot; onPageSelected only swaps which
	 * dot shows it.
	 */
	private Bitmap hilight_bm; // 指示点高亮位图
	private Bitmap normal_bm; // 指示点普通位图
	private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private ImageView home_campaign1_iv, home_campaign2_iv, home_campaign3_iv;
	private TextView search;
	private MyGridView gridview;
	private MyListView listview;
	/**
	 * Grid data; its last entry is always the synthetic "全部" item added in asyncGetMarketList2,
	 * and onItemClick relies on that position.
	 */
	private ArrayList<HomeAccount> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		timer = new Timer();
		// Zero delay means the first tick fires at once, but canRoll is still false then, so
		// nothing moves until banners have loaded.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Without this guard the handler would read the pager's adapter before one is set
				// and throw.
				if (canRoll)
					bannerRollHandler.sendEmptyMessage(0);
			}
		}, 0, PERIOD);
		initViews();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.cityselect:

			Intent intent = new Intent(this, CitySelectActivity.class);
			AnimCommon.set(R.anim.zoomin, R.anim.zoomout);
			startActivity(intent);

			break;

		case R.id.home_scan_code_iv:
			startActivity(new Intent(this, CaptureActivity.class));
			break;

		case R.id.home_serch_tv:
			Intent intentserch = new Intent(this,ClassifyProductListActivity.class);
			// Uses the extra key "categoryPro", the same key onItemClick sends to
			// ClassifyProductListActivity, here with the account ids of the current account.
			intentserch.putExtra("categoryPro", new SearchRequestParams(1, 
					BaseApplication.accountInfo.getAccountIds(),"search_word", "", "").toJsonString());
			startActivity(intentserch);
			break;
		}
	}

	@Override
	protected boolean initViews() {
		cityselect = (TextView) findViewById(R.id.cityselect);
		search = (TextView) findViewById(R.id.home_serch_tv);
		search.setOnClickListener(this);
		
		cityselect.setOnClickListener(this);
		// 横幅滚动视图
		banners_viewpager = (ViewPager) findViewById(R.id.banners_viewpager);
		// 横幅点指示器
		banner_ind_linear = (LinearLayout) findViewById(R.id.banner_ind_linear);
		// 存放营销活动的容器
		home_container_liner = (LinearLayout) findViewById(R.id.home_container_liner);
		// Both dot bitmaps must exist before the banner callback builds the indicator dots.
		hilight_bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.dot_highlight);
		normal_bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.dot_normal);
		
		//扫一扫
		home_scan_code_iv = (ImageView)findViewById(R.id.home_scan_code_iv);
		
		//分类listview
		listview = (MyListView)findViewById(R.id.home_list_lv);
		
		//自定义gridview
		gridview = (MyGridView)findViewById(R.id.home_mark_gridview);
		home_scan_code_iv.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
		// Registered for the activity's whole life and unregistered in onDestroy, so a city change
		// is handled even while this screen is paused behind the picker.
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CITY_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		// Must come after cityselect is found, because it writes the city name into that view.
		firstGetAccountInfo();
		
		
		
		// Cleared here, before the first onResume, so the fetch in onResume runs on every resume,
		// including the first one.
		isFirst = false;
		return false;
	}

	private boolean isFirst = true;
	private BroadcastReceiver receiver;
	private String cityName;
	private long intentId = 1;

	/**
	 * Loads the saved account. With nothing saved, or no account ids yet, it creates a default
	 * account with city id 1 and name "全国" and requests that city's ids. Otherwise it copies the
	 * saved city into locationId and cityName. In the default branch locationId keeps its static
	 * value.
	 */
	private void firstGetAccountInfo() {
		BaseApplication.accountInfo = SharedPreferencesUtil
				.getAccountInfo(this);
		// 判断是否是第一次启动应用程序
		if (BaseApplication.accountInfo == null
				|| BaseApplication.accountInfo.getAccountIds() == null) {
			BaseApplication.accountInfo = new AccountInfo();
			BaseApplication.accountInfo.setCityId(1);
			BaseApplication.accountInfo.setCityName("全国");
			getCityIds();
		} else {
			locationId = BaseApplication.accountInfo.getCityId();
			cityName = BaseApplication.accountInfo.getCityName();
		}
		cityselect.setText(BaseApplication.accountInfo.getCityName());

	}

	/**
	 * 根据城市Id获取账号Id集合
	 */
	public void getCityIds() {
		// Posts {"locationId": cityId} and, on success, stores the returned account ids into the
		// shared accountInfo and saves it. On failure the default callback runs and nothing is
		// stored.
		HttpPost getIds = new HttpPost(
				Constants.Get_Accountids_by_city);
		getIds.addHeader("Content-Type", "application/json;charset=utf-8");
		JSONObject json = new JSONObject();
		try {
			json.put("locationId", BaseApplication.accountInfo.getCityId());
			StringEntity entity = new StringEntity(json.toString());
			getIds.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AsyncNet.getAsyncNet().excute(getIds, this, "",
				new AsyncNet.AsyncNetCallback() {

					@Override
					public void onConnectSucc(String succStr) {
						if (succStr != null) {
							LocationCityResult result = LocationCityResult
									.fromString(LocationCityResult.class,
											succStr);
							if (result.isSuccess()) {
								LocationCityIds locationCity = result.getData();
								BaseApplication.accountInfo
										.setCityIds(locationCity.getAccountIds());
								// Once ids are saved, the next launch takes the else branch in
								// firstGetAccountInfo and skips this request.
								SharedPreferencesUtil.saveAccountInfo(
										HomeActivity.this,
										BaseApplication.accountInfo);
							}
						}
					}

				});

	}

	/**
	 * Only read by the timer task. It is written by the banner callback, onPause and onResume.
	 */
	private boolean canRoll = false; // 是否可以进行轮询滚动, 只有当横幅有数据能显示才是true

	private void getData() {
		// Returns if any of the three requests is still pending. Each flag is cleared in both the
		// success and the failure callback, so a resume during a pending campaign request fetches
		// nothing new.
		if (asyncGetBanners || asyncGetCampaign || asyncGetMarketList) { // 防止多次访问
			Log.i("getData", "return");
			return;
		}
		asyncGetBanners = true;
		asyncGetCampaign = true;
		asyncGetMarketList = true;
		asyncGetBanners();
		asyncGetCampaigns();
		asyncGetMarketList2();
	}

	
	/**
	 * Asks for page 1 with 9 entries for cityId = locationId and rebuilds the grid adapter from
	 * the reply.
	 */
	private void asyncGetMarketList2(){
		HttpPost getlist = new HttpPost(
				Constants.Get_MarkList_by_City);
		getlist.addHeader("Content-Type", "application/json;charset=utf-8");
		JSONObject json = new JSONObject();
		try {
			json.put("pageIndex", 1);
			json.put("pageSize", 9);
			json.put("cityId", locationId);
			StringEntity entity = new StringEntity(json.toString());
			getlist.setEntity(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AsyncNet.getAsyncNet().excute(getlist, this, "", new AsyncNet.AsyncNetCallback() {

			@Override
			public void onConnectSucc(String succStr) {
				asyncGetMarketList = false;
				if (succStr != null) {
					HomeAccounts result = HomeAccounts
							.fromString(HomeAccounts.class, succStr);
					// An empty reply gets a fresh list so that the "全部" entry below can still be
					// appended.
					if (result.getData().size() > 0) {
						list = result.getData();
					} else {
						list = new ArrayList<HomeAccount>();
					}
					// Appended after the real entries, so 9 returned accounts give 10 cells, and
					// an empty reply gives a single cell. The last cell opens MarketListActivity.
					HomeAccount home = new HomeAccount();
					home.setAccountName("全部");
					list.add(home);
					HomeAccountGridViewAdapter adapter = new HomeAccountGridViewAdapter(
							HomeActivity.this, list);
					gridview.setAdapter(adapter);
				}
			}

			@Override
			public void onConnectFail(String succStr) {
				asyncGetMarketList = false;
				super.onConnectFail(succStr);
			}

		});
	}
	
	/**
	 * In-flight flags for the three requests in getData, set together there and cleared one by one
	 * by the callbacks.
	 */
	boolean asyncGetBanners = false;
	boolean asyncGetCampaign = false;
	boolean asyncGetMarketList = false;
	/**
	 * Static, so every instance shares it. It is sent to CampignAdapter, to the market-list
	 * request and to MarketListActivity, and starts at 1.
	 */
	public static long locationId = 1; // 当前位置城市

	/**
	 * 异步获取横幅
	 */
	private void asyncGetBanners() {
		HttpPost reqBanner = new HttpPost(
				Constants.Banner_URL);
		reqBanner.addHeader("Content-Type", "application/json;charset=utf-8");
		JSONObject jsonObject = new JSONObject();
		try {
			// The banner request names the key "locationId", while the campaign and market-list
			// requests name the same value "cityId".
			jsonObject.put("locationId", locationId);
			StringEntity entity = new StringEntity(jsonObject.toString());
			reqBanner.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncNet.getAsyncNet().excute(reqBanner, this, "",
				new AsyncNet.AsyncNetCallback() {
					@Override
					public void onConnectSucc(String succStr) {
						asyncGetBanners = false;
						Banners banners = Banners.fromString(Banners.class,
								succStr);
						if (banners.isSuccess()) {
							BannersAdapter bannersAdapter = new BannersAdapter(
									banners.getData(), activity,
									banners_viewpager);
							int size = banners.getData().size();
							// 添加小黄点
							banner_ind_linear.removeAllViews();
							for (int i = 0; i < size; i++) {
								ImageView iv = new ImageView(activity);
								if (i == 0) {
									iv.setImageBitmap(hilight_bm);
								} else {
									iv.setImageBitmap(normal_bm);
								}
								banner_ind_linear.addView(iv);
							}
							banners_viewpager.setAdapter(bannersAdapter);
							// From here on, page changes keep the dots in step through
							// onPageSelected.
							banners_viewpager.setOnPageChangeListener(HomeActivity.this);
							banners_viewpager.setCurrentItem(0);
							canRoll = true;
						} else {
							ShowToastCenterUtil.showToast(HomeActivity.this,
									banners.getMessage());
						}
					}
					@Override
					public void onConnectFail(String succStr) {
						asyncGetBanners = false;
						super.onConnectFail(succStr);
					}

				});
	}

	/**
	 * 异步获取活动
	 */
	private void asyncGetCampaigns() {
		HttpPost reqCampaigns = new HttpPost(
				Constants.Campaigns_URL);
		reqCampaigns.addHeader("Content-Type", "application/json;charset=utf-8");

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityId", locationId);
			StringEntity entity = new StringEntity(jsonObject.toString());
			reqCampaigns.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncNet.getAsyncNet().excute(reqCampaigns, this, "",
				new AsyncNet.AsyncNetCallback() {

					@Override
					public void onConnectSucc(String succStr) {
						asyncGetCampaign = false;
						Campaigns campaigns = Campaigns.fromString(Campaigns.class,
								succStr);
						if (campaigns.isSuccess()) {
							ArrayList<Campaign> data = campaigns.getData();
							ArrayList<Campaign> campaignsWithProducts = new ArrayList<Campaign>();
							// Keeps only campaigns with at least one product. For example, 5
							// campaigns of which 2 are empty give 3 list rows.
							for (int i = 0; i < data.size(); i++) {
								if (data.get(i).getProducts().size() > 0) {
									campaignsWithProducts.add(data.get(i));
								}
							}
							CampignAdapter adapter = new CampignAdapter(
									HomeActivity.this, campaignsWithProducts, locationId);
							listview.setAdapter(adapter);
						} else {
							ShowToastCenterUtil.showToast(HomeActivity.this,
									campaigns.getMessage());
						}
					}

					@Override
					public void onConnectFail(String succStr) {
						asyncGetCampaign = false;
						super.onConnectFail(succStr);
					}

				});
	}

	private void startCampaignListActivity(Campaign campaign) {
		Intent i = new Intent(this, CampaignListActivity.class);
		i.putExtra("CampContent", campaign);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFirst) {
			// Recomputed because onPause cleared it. If banners were already loaded, rolling
			// resumes at once instead of waiting for the new fetch.
			canRoll = banners_viewpager != null
					&& banners_viewpager.getAdapter() != null
					&& banners_viewpager.getAdapter().getCount() > 0;
			getData();
		}
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Stops further ticks from posting to the handler once the activity is gone. The
		// unregister matches the registration in initViews.
		timer.cancel();
		timer.purge();
		timer = null;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer keeps ticking while paused; this flag makes those ticks do nothing.
		canRoll = false;
	}

	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Highlights the dot whose index equals the new page. This assumes one dot per banner page, as
	 * built in the banner callback.
	 */
	public void onPageSelected(int position) {
		int childCount = banner_ind_linear.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView iv = (ImageView) banner_ind_linear.getChildAt(i);
			if (position == i) {
				iv.setImageBitmap(hilight_bm);
			} else {
				iv.setImageBitmap(normal_bm);
			}
		}
	}

	/**
	 * Advances one page and wraps at the end. With 3 pages and current item 2, nextPos 3 >= 3
	 * becomes 0.
	 */
	private Handler bannerRollHandler = new Handler() {
		public void handleMessage(Message msg) {
			int childCount = banners_viewpager.getAdapter().getCount();
			int currentItem = banners_viewpager.getCurrentItem();
			int nextPos = currentItem + 1;
			if (nextPos >= childCount) {
				nextPos = 0;
			}
			banners_viewpager.setCurrentItem(nextPos);
		};
	};
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,long id) {
		Intent intent = new Intent();
		// Every index before the last is a real account; the last is the appended "全部" item.
		if(position<list.size()-1){
			HomeAccount account = list.get(position);
			// Type 1 opens the product list filtered by that account's id and name. Any other type
			// opens the account's URL in WebViewActivity with an empty market name.
			if(account.getAccountType()==1){
				intent.setClass(this, ClassifyProductListActivity.class);
				intent.putExtra("categoryPro",  new SearchRequestParams(1,
						list.get(position).getAccountId()+"", "", "", list.get(position).getAccountName()).toJsonString());
			}else{
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("url", account.getUrl());
				intent.putExtra("marketn_name", "");
			}
		}else{
			intent.setClass(this, MarketListActivity.class);
			intent.putExtra("locationId", locationId);
		}
		startActivity(intent);
	}

	/**
	 * Receives the City chosen in the city picker and reloads the home data for it.
	 */
	class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			final City intentCity = (City) intent
					.getSerializableExtra("city");
			intentId = intentCity.getCityId();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					cityName = intentCity.getCityName();
					cityselect.setText(cityName);
				}
			});
			if (locationId != intentId) {
				locationId = intentId;
			}
			// Writes the new city into the shared account, so getCityIds below posts the new id
			// and saves the new ids with it.
			BaseApplication.accountInfo.setCityId(locationId);
			BaseApplication.accountInfo.setCityName(cityName);
			getCityIds();
			// May return early if an earlier fetch is still pending, in which case the old city's
			// replies fill the screen.
			getData();

		}

	}

	/**
	 * Puts the same "url" and "marketn_name" extras that onItemClick uses for non-type-1 accounts.
	 */
	public static void goToWebView(Activity activity, String url,
			String marketn_name) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("marketn_name", marketn_name);
		activity.startActivity(intent);
	}

}
