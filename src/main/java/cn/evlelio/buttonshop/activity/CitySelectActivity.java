/*
 * Shows a city list that starts with one locally built entry with id 1 and is extended with the
 * cities returned by HttpPostGetter.getCities(). Tapping a row sends the chosen City in a local
 * broadcast with HomeActivity.CITY_ACTION under the "city" extra, then closes the screen. The
 * choice therefore reaches receivers registered with LocalBroadcastManager rather than coming back
 * as an activity result.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.adapter.CityAdapter;
import cn.evlelio.buttonshop.bean.Cities;
import cn.evlelio.buttonshop.bean.City;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.http.HttpPostGetter;

import java.util.ArrayList;

public class CitySelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_city_select);
		initViews();
	}
    
	private TextView back;
	private ListView listView;
	private ArrayList<City> list;
	private Cities cities;
	@Override
	protected boolean initViews() {
	  back = (TextView) findViewById(R.id.city_back);
	  listView = (ListView) findViewById(R.id.city_show_lv);
	  back.setOnClickListener(this);
	  listView.setOnItemClickListener(this);
	 // The local entry sits at index 0 before the request starts, but the list is only shown once
	 // a successful response builds the adapter.
	 list = new ArrayList<City>();
	 City city = new City();
	 city.setCityId(1L);
	 city.setCityName("全国");
	 list.add(city);
	  asyncGetCities();
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.city_back:
			finish();
			overridePendingTransition(R.anim.zoomin2, R.anim.zoomout2);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.zoomin2, R.anim.zoomout2);
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The adapter is built over this same list, so the clicked position indexes it directly.
		City city = list.get(position);
		Intent intent = new Intent(HomeActivity.CITY_ACTION);
		intent.putExtra("city", city);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		finish();
		overridePendingTransition(R.anim.zoomin2, R.anim.zoomout2);
	}
	
	/**
	 * 获取城市信息
	 */
	private void asyncGetCities() {
		AsyncNet.getAsyncNet().excute(HttpPostGetter.getCities(), CitySelectActivity.this, getString(R.string.citylist), new AsyncNet.AsyncNetCallback() {

			@Override
			public void onConnectSucc(String succStr) {
				cities = Cities.fromString(Cities.class, succStr);
				if (cities.isSuccess()) {
					// Fetched cities are appended after the local entry, so their positions start
					// at 1.
					list.addAll(cities.getData());
					CityAdapter cityAdapter = new CityAdapter(list, activity);
					listView.setAdapter(cityAdapter);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
