/*
 * Lists nearby shops from a Nearby list as numbered item_nearby rows showing the shop name, the
 * minimum order fee and the opening hours. getView reuses rows through a ProductViewHolder kept in
 * the view tag. addDatas appends further entries to the same backing list.
 */
package cn.evlelio.buttonshop.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.bean.Nearby;

import java.util.ArrayList;

public class NearbyAdapter extends BaseAdapter {
	private ArrayList<Nearby> shops;
	private Activity activity;
	private LayoutInflater inflater;

	public NearbyAdapter(ArrayList<Nearby> shops, Activity activity) {
		this.shops = shops;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public Nearby getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Nearby nearby = getItem(position);
		ProductViewHolder holder;

		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = inflater.inflate(R.layout.item_nearby, null);

			holder.ivNearbyShop = (ImageView) convertView.findViewById(R.id.ivnearbyshop);

			holder.ivNearbyMore = (ImageView) convertView.findViewById(R.id.ivnearbymore);
			holder.ivNearbyTime = (ImageView) convertView.findViewById(R.id.ivnearbytime);

			holder.tvNearbyNumber = (TextView) convertView.findViewById(R.id.tvnearbynumber);

			holder.tvNearbyShopName = (TextView) convertView.findViewById(R.id.tvnearby_shopname);

			holder.tvNearbyPrice = (TextView) convertView.findViewById(R.id.tvnearby_price);

			holder.tvNearbyTime = (TextView) convertView.findViewById(R.id.tvnearby_time);
			// setFlags replaces the paint's flags with fake-bold only; it is set once at inflation
			// and persists across recycling.
			holder.tvNearbyTime.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		// Rows are numbered from 1: positions 0 to 8 get labels 1 to 9 followed by two spaces,
		// while position 9 onward gets 10, 11 and so on with no padding.
		if (position < 9) {
			holder.tvNearbyNumber.setText((position + 1) + "  ");
		} else {
			holder.tvNearbyNumber.setText((position + 1) + "");
		}
		holder.tvNearbyShopName.setText(nearby.getAccountName());

		holder.tvNearbyPrice.setText(nearby.getFee() + "元起送");

		// Minutes below 10 get a leading zero but hours do not: start 8, 5 and end 21, 30 show as
		// 8:05-21:30.
		String startM = nearby.getStartMinute() >= 10 ? String.valueOf(nearby.getStartMinute())
				: "0" + String.valueOf(nearby.getStartMinute());

		String endM = nearby.getEndMinute() >= 10 ? String.valueOf(nearby.getEndMinute())
				: "0" + String.valueOf(nearby.getEndMinute());

		holder.tvNearbyTime.setText(nearby.getStartHour() + ":" + startM + "-" + nearby.getEndHour() + ":" + endM);

		return convertView;
	}

	/**
	 * Static holder for one row's views; only the views looked up in getView are assigned.
	 */
	public static class ProductViewHolder {

		public TextView tvNearbyNumber;

		public TextView tvNearbyShopName;
		public TextView tvNearbyTime;
		public TextView tvNearbyPrice;

		public Button add_to_cart;
		public Button remove_from_cart;

		public ImageView ivNearbyShop;
		public ImageView ivNearbyMore;
		public ImageView ivNearbyTime;
	}

	/**
	 * Appends to the list this adapter was given, which is the caller's own list; it does not
	 * notify, so the caller calls notifyDataSetChanged afterwards for the new rows to appear.
	 */
	public void addDatas(ArrayList<Nearby> data) {
		shops.addAll(data);
	}

}
