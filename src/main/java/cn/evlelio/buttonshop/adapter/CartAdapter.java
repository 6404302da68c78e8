/*
 * Shows the shopping cart grouped by seller: each row is one CartItem, with a header for the
 * seller name and product count and a nested list of the selected products. Counts are not kept
 * here. Every count change goes through the ShopCartOperater passed in. It initialises each count
 * view, handles the add and decrease buttons, and recounts the seller's totals whenever a count
 * text changes. Rows are recycled, but their product lines are rebuilt on every getView call.
 */
package cn.evlelio.buttonshop.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.activity.ShopCartActivity;
import cn.evlelio.buttonshop.bean.Account;
import cn.evlelio.buttonshop.bean.CampProduct;
import cn.evlelio.buttonshop.bean.CartItem;

import java.util.ArrayList;

public class CartAdapter extends BaseAdapter{
	
	private ArrayList<CartItem> cartItems;
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Callback from ShopCartActivity that holds the count and total logic; the adapter only hands
	 * it accounts, products and views.
	 */
	private ShopCartActivity.ShopCartOperater shopCartOperater;

	public CartAdapter(ArrayList<CartItem> cartItems, Activity activity,ShopCartActivity.ShopCartOperater shopCartOperater) {
		
		this.cartItems = cartItems;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.shopCartOperater=shopCartOperater;
	}

	@Override
	public int getCount() {
		
		return cartItems.size();
	}

	@Override
	public CartItem getItem(int position) {
		
		return cartItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartItem cartItem = getItem(position);
		// Final so the click listeners and watchers created in the loop below can capture it.
		final Account account = cartItem.getAccount();
		ArrayList<CampProduct>  selections = cartItem.getSelectedProducts();
		CartItemViewHolder holder = null;
		if (convertView == null) {
			holder = new CartItemViewHolder();
			convertView = inflater.inflate(R.layout.item_cart, null);
			holder.saler = (TextView)convertView.findViewById(R.id.saler);
			holder.productCnt = (TextView)convertView.findViewById(R.id.productCnt);
			holder.realPay_tv=(TextView) convertView.findViewById(R.id.realPay_tv);
			holder.shipping=(TextView) convertView.findViewById(R.id.shipping);
			holder.product_cart_linear=(LinearLayout) convertView.findViewById(R.id.product_cart_linear);
			convertView.setTag(holder);
		} else {
			holder = (CartItemViewHolder)convertView.getTag();
		}
		

		// Clears the product lines left from the row's previous use before adding this item's
		// lines, so a recycled row never shows another seller's products.
		holder.product_cart_linear.removeAllViews();
		
		
		for (final CampProduct campProduct : selections) {
			// Each product gets a freshly inflated line view; product lines are not recycled.
			View view = inflater.inflate(R.layout.item_cart_prod, null);
			ImageView product_pic_iv = (ImageView)view.findViewById(R.id.product_pic_iv);
			BaseApplication.imageLoader.displayImage(
					campProduct.getProductImage(), product_pic_iv);
			TextView pNameTv = (TextView)view.findViewById(R.id.product_name_tv);
			pNameTv.setText(campProduct.getProductName());
		
			final ImageView decrease_item_btn = ((ImageView)view.findViewById(R.id.decrease_item_btn));
			final TextView item_cnt_tv = (TextView)view.findViewById(R.id.item_cnt_tv);
			// The watcher is attached before initItemCnt runs. Any count text that call sets
			// already triggers a recount of this seller's pay and shipping views.
			item_cnt_tv.addTextChangedListener(new MyTextWatcher(account, holder.realPay_tv, holder.shipping));
			shopCartOperater.initItemCnt(account,campProduct, item_cnt_tv);
			// Both buttons pass the line's own count view, so the operator can write the new count
			// straight into it, which in turn fires the watcher.
			decrease_item_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					shopCartOperater.onItemDecrease(account,campProduct,item_cnt_tv);
				}
				
			});
			pNameTv.setText(campProduct.getProductName());
			final ImageView add_item_btn = (ImageView)view.findViewById(R.id.add_item_btn);
			shopCartOperater.initItemCnt(account,campProduct, item_cnt_tv);
			add_item_btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					shopCartOperater.onItemAdd(account,campProduct,item_cnt_tv);
				}
				
			});
		
			
			TextView camp_price_tv=(TextView) view.findViewById(R.id.camp_price_tv);
			// Concatenating with an empty string turns the price into text; it is shown with no
			// currency sign.
			camp_price_tv.setText(campProduct.getCampaignPrice()+"");
			holder.product_cart_linear.addView(view);
		}
		
		
		// The string resources are format patterns, filled with the seller name and with the
		// number of selected products.
		String saler = activity.getString(R.string.saler);
		saler = String.format(saler, account.getName());
		String productCnt = activity.getString(R.string.product_cnt);
		productCnt = String.format(productCnt, selections.size());
		holder.saler.setText(saler);
		holder.productCnt.setText(productCnt);
		
		
		return convertView;
	}
	
	private class CartItemViewHolder {
		public TextView saler;
		public TextView productCnt;
		public TextView shipping;
		public TextView realPay_tv;
		public LinearLayout product_cart_linear;
	}

	/**
	 * Ties one count view to its seller's totals. After any text change, the operator recounts
	 * that account and writes into the pay and shipping views captured here.
	 */
	public class MyTextWatcher implements TextWatcher{
        
		private Account account;
		private TextView realPay_tv;
		private TextView shipping;
        
        public MyTextWatcher(Account account, TextView realPay_tv,
				TextView shipping) {
			super();
			this.account = account;
			this.realPay_tv = realPay_tv;
			this.shipping = shipping;
		}

		@Override
		public void afterTextChanged(Editable s) {
			shopCartOperater.recount(account, realPay_tv, shipping);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
        
        
	}
	
}
