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
	private ArrayList<Nearby> prods;
	private Activity activity;
	private LayoutInflater inflater;

	public NearbyAdapter(ArrayList<Nearby> products, Activity activity) {
		this.prods = products;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return prods.size();
	}

	@Override
	public Nearby getItem(int position) {
		return prods.get(position);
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

			holder.product_name_tv = (TextView) convertView.findViewById(R.id.tvnearbynumber);

			holder.market_p_tv = (TextView) convertView.findViewById(R.id.tvnearby_shopname);

			holder.new_p_tv = (TextView) convertView.findViewById(R.id.tvnearby_price);

			holder.camp_p_tv = (TextView) convertView.findViewById(R.id.tvnearby_time);
			// setFlags replaces the existing paint flags with fake bold only. It is set once per
			// inflated row.
			holder.camp_p_tv.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}

		// Numbers are 1-based: position 0 shows "1  " with two trailing spaces, position 9 shows
		// "10" with none.
		if (position < 9) {
			holder.product_name_tv.setText((position + 1) + "  ");
		} else {
			holder.product_name_tv.setText((position + 1) + "");
		}
		holder.market_p_tv.setText(nearby.getAccountName());

		holder.new_p_tv.setText(nearby.getFee() + "元起送");

		// Minutes are zero-padded to two digits, hours are not. Start 9:5 and end 21:0 show as
		// "9:05-21:00".
		String startM = nearby.getStartMinute() >= 10 ? String.valueOf(nearby.getStartMinute())
				: "0" + String.valueOf(nearby.getStartMinute());

		String endM = nearby.getEndMinute() >= 10 ? String.valueOf(nearby.getEndMinute())
				: "0" + String.valueOf(nearby.getEndMinute());

		holder.camp_p_tv.setText(nearby.getStartHour() + ":" + startM + "-" + nearby.getEndHour() + ":" + endM);

		return convertView;
	}

	public static class ProductViewHolder {

		public TextView product_name_tv;

		public TextView market_p_tv;
		public TextView camp_p_tv;
		public TextView new_p_tv;

		public Button add_to_cart;
		public Button remove_from_cart;

		public ImageView ivNearbyShop;
		public ImageView ivNearbyMore;
		public ImageView ivNearbyTime;
	}

	/**
	 * Appends into the same list object passed to the constructor. The caller must call
	 * notifyDataSetChanged() to show the new rows. A null argument throws NullPointerException.
	 */
	public void addDatas(ArrayList<Nearby> data) {
		prods.addAll(data);
	}

}
