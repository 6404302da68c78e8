/*
 * Feeds a list of SearchProduct items into a list or grid, one item_fragment row per product. Rows
 * are reused through a ViewHolder kept in each view's tag. Each row shows the product name, a
 * seller-type badge, the current price, the struck-through original price and a remote image. Its
 * cart icon either adds one unit to the ShopCart singleton or, when the product's seller type
 * conflicts with what the cart already holds, empties the cart instead. Every cart click ends with
 * a local broadcast so a registered receiver can refresh. The private cart() method posts the
 * ShopCart contents as JSON to the cart endpoint.
 */
package cn.evlelio.buttonshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.bean.SearchProduct;
import cn.evlelio.buttonshop.cart.ShopCart;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class FragmentAdapter extends BaseAdapter {

	List<SearchProduct> products;
	Context context;

	/**
	 * A null list becomes an empty ArrayList so getCount never sees null; otherwise the caller's
	 * list itself is kept, not a copy, so later changes to it show up once the owner calls
	 * notifyDataSetChanged.
	 */
	public FragmentAdapter(List<SearchProduct> products, Context context) {
		this.context = context;

		if (products == null) {
			this.products = new ArrayList<SearchProduct>();
		} else {

			this.products = products;
		}

	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list offers no recycled view; the holder then rides in
		// the view's tag, and the else branch reads it back, which skips the findViewById lookups.
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_fragment, null);
			holder = new ViewHolder();
			holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);

			holder.tvNearby = (TextView) convertView.findViewById(R.id.tvnearby);

			holder.tvMarketName = (TextView) convertView.findViewById(R.id.tvmarketname);

			holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tvProductPrice);

			holder.tv_be_in30m = (TextView) convertView.findViewById(R.id.tv_be_in30m);

			holder.tvProductNormalPrice = (TextView) convertView.findViewById(R.id.tvProductNormalPrice);

			// setFlags replaces the paint's whole flag set with strike-through only; it is done
			// once per inflated row and stays on the view through recycling.
			holder.tvProductNormalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			holder.ivshopcart = (ImageView) convertView.findViewById(R.id.ivfragmentshopcart);

			holder.ivproduct = (ImageView) convertView.findViewById(R.id.ivfragmentproduct);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchProduct product = products.get(position);
		holder.tvProductName.setText(product.getProductName());

		// account type 3: nearby store, 1: shop
		if (product.getAccountType() == 3) {
			holder.tvNearby.setBackgroundColor(context.getResources().getColor(R.color.green));
			holder.tvNearby.setText(context.getString(R.string.nearby));
			holder.tvNearby.setTextColor(context.getResources().getColor(android.R.color.white));
			holder.tv_be_in30m.setVisibility(View.VISIBLE);

			holder.tvMarketName.setText(product.getCommercialZoneName() + "·" + product.getResidentZoneName());
		} else if (product.getAccountType() == 1) {
			holder.tv_be_in30m.setVisibility(View.GONE);
			holder.tvNearby.setBackgroundColor(context.getResources().getColor(R.color.red));
			holder.tvNearby.setText(context.getString(R.string.shop));
			holder.tvNearby.setTextColor(context.getResources().getColor(android.R.color.white));

			holder.tvMarketName.setText(product.getAccountName());
		}

		holder.tvProductPrice.setText("￥" + product.getPrice());

		holder.tvProductNormalPrice.setText("￥" + product.getOriginalPrice());

		BaseApplication.imageLoader.displayImage(product.getPicture(), holder.ivproduct);

		// A fresh listener is attached on every bind, so a recycled row always acts on the product
		// at its current position, captured through the final local.
		holder.ivshopcart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// A cart type of 0 accepts any product; otherwise the types must match.
					// Example: with a cart holding type 1 and a tapped type 3 product, the
					// mismatch toast shows, the cart is emptied and the tapped product is not
					// added.
					if (ShopCart.getInstance().getAccountType() != 0
							&& (!(product.getAccountType() == ShopCart.getInstance().getAccountType()))) {

						ShowToastCenterUtil.showToast(context, context.getString(R.string.accounttype_notequal));
						ShopCart.getInstance().clearCart();

					} else {

						Log.i("product", product.toString());
						// Adds a quantity of 1, keyed by product id together with its seller type.
						ShopCart.getInstance().addProduct(product.getProductId(), product.getAccountType(), 1);
						Log.i("ShopCart", ShopCart.getInstance().toString());
					}

				} catch (Exception e) {
					// Any exception from the cart calls is printed and swallowed, so a click never
					// crashes the row.
					e.printStackTrace();
				} finally {
					// Sent from finally, so the refresh broadcast goes out after an add, a clear
					// or a swallowed exception alike.
					Intent intent = new Intent("cn.evlelio.buttonshop.classifyproductlistactivity.fragmentadapter");
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}

			}
		});

		return convertView;
	}

	/**
	 * Caches one row's child views; its fields are filled only in the inflation branch of getView.
	 */
	public class ViewHolder {
		public TextView tvProductName;
		public TextView tvNearby;
		public TextView tvMarketName;
		public TextView tvProductPrice;
		public TextView tv_be_in30m;
		public TextView tvProductNormalPrice;
		public ImageView ivshopcart;
		public ImageView ivproduct;
	}

	/**
	 * Builds a JSON POST of the whole ShopCart after stamping it with the stored user's id parsed
	 * as an int. If the entity cannot be built, the request still goes out without a body, and the
	 * success callback does nothing with the reply.
	 */
	private void cart() {
		HttpPost post = new HttpPost(Constants.Cart);
		post.addHeader("Content-Type", "application/json;charset=utf-8");
		try {
			String userId = SharedPreferencesUtil.getUserInfo(context).getData().getUserId();
			ShopCart.getInstance().setUserId(Integer.parseInt(userId));

			StringEntity stringEntity = new StringEntity(ShopCart.getInstance().toJsonString());
			stringEntity.setContentType("application/json");
			post.setEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		AsyncNet.getAsyncNet().excute(post, context, "", new AsyncNet.AsyncNetCallback() {

			@Override
			public void onConnectSucc(String succStr) {

			}
		});

	}

}
