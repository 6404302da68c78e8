/*
 * Adapts a city list for a list view, one text row each. getItem returns the City itself, so a
 * click handler can read both its id and its name.
 */
package cn.evlelio.buttonshop.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.bean.City;

import java.util.ArrayList;

/**
 * One row per city, showing its name.
 */
public class CityAdapter extends BaseAdapter {
	private ArrayList<City> list;
	private Activity activity;

	public CityAdapter(ArrayList<City> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public City getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then recycled; only the text is rebound for each position.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_city_show, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.city_item_tv);
		name.setText(getItem(position).getCityName());
		return convertView;
	}
}
