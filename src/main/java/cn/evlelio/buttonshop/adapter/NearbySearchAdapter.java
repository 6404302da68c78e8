/*
 * Shows nearby-shop search results as numbered item_nearby_search rows with the shop name, its
 * commercial zone, the minimum order fee and the opening hours. Each row also has a phone icon
 * that opens the dialer for that shop. Rows are recycled via a ProductViewHolder kept in the view
 * tag. Every bind rewrites all texts and the click listener, so a reused row reflects only its
 * current position.
 */
package cn.evlelio.buttonshop.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.bean.Nearby;

import java.util.ArrayList;

public class NearbySearchAdapter extends BaseAdapter {
		private ArrayList<Nearby> shops;
		private Activity activity;
		private LayoutInflater inflater;

		public NearbySearchAdapter(Activity activity, ArrayList<Nearby> shops) {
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Nearby nearby = getItem(position);

			ProductViewHolder holder;

			if (convertView == null) {
				holder = new ProductViewHolder();
				convertView = inflater.inflate(R.layout.item_nearby_search, null);

				holder.ivNearbyShop = (ImageView) convertView.findViewById(R.id.ivnearbyshop);

				holder.ivNearbyPhone = (ImageView) convertView.findViewById(R.id.ivphone);

				holder.tvNearbyNumber = (TextView) convertView.findViewById(R.id.tvnearbynumber);

				holder.tvNearbyShopName = (TextView) convertView.findViewById(R.id.tvnearby_shopname);

				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvprice);

				holder.tvTime = (TextView) convertView.findViewById(R.id.tvtime);

				holder.tvCommercialZone = (TextView) convertView.findViewById(R.id.tvcommer);

				// setFlags replaces the paint's flags with fake-bold only; it is set once at
				// inflation and kept through recycling.
				holder.tvTime.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}

			// Labels count from 1: labels 1 to 9 get two trailing spaces, and 10 onward get none.
			if (position < 9) {
				holder.tvNearbyNumber.setText((position + 1) + "  ");
			} else {
				holder.tvNearbyNumber.setText((position + 1) + "");
			}
			// The name ends with a middle dot and the zone sits in its own view, so the row reads
			// as name·zone.
			holder.tvNearbyShopName.setText(nearby.getAccountName() + "·");

			holder.tvCommercialZone.setText(nearby.getCommercialZoneName());

			holder.tvPrice.setText(nearby.getFee() + "元起送");

			// Minutes below 10 are zero-padded and hours are not: a start of 9, 0 and an end of
			// 22, 45 show as 9:00-22:45.
			String startM = nearby.getStartMinute() >= 10 ? String.valueOf(nearby.getStartMinute())
					: "0" + String.valueOf(nearby.getStartMinute());

			String endM = nearby.getEndMinute() >= 10 ? String.valueOf(nearby.getEndMinute())
					: "0" + String.valueOf(nearby.getEndMinute());

			holder.tvTime.setText(nearby.getStartHour() + ":" + startM + "-" + nearby.getEndHour()
					+ ":" + endM);

			// The listener is replaced on each bind and captures the final nearby, so tapping
			// dials the shop currently at this position.
			holder.ivNearbyPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// ACTION_DIAL with a tel: URI opens the dialer prefilled with the number and
					// leaves placing the call to the user.
					intent.setAction(Intent.ACTION_DIAL);
					Log.i("getTelephone", nearby.getTelephone());
					intent.setData(Uri.parse("tel:" + nearby.getTelephone()));
					activity.startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * Caches one row's views, assigned only when the row is inflated.
		 */
		public static class ProductViewHolder {

			public TextView tvNearbyNumber;

			public TextView tvTime;

			public TextView tvNearbyShopName;
			public TextView tvCommercialZone;

			public TextView tvPrice;

			public ImageView ivNearbyShop;
			public ImageView ivNearbyPhone;

		}

	}
