/*
 * Shows campaign products with an image, a name, a struck-through market price, a new price and a
 * bold campaign price, plus an add or a remove button. Which button shows is asked of the
 * CampaignListActivity.ProdAddLisenter passed in. Clicks go back to that same listener through
 * per-row click listeners that carry the product and the row's view holder. The row holder type
 * comes from CartProductAdapter.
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
import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.activity.CampaignListActivity;
import cn.evlelio.buttonshop.bean.CampProduct;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {

	/**
	 * Shared with the caller by reference. addDatas appends into it, and notifyDataSetChanged is
	 * then needed for the new rows to appear.
	 */
	private ArrayList<CampProduct> prods;
	private Activity activity;
	private LayoutInflater inflater;
	private CampaignListActivity.ProdAddLisenter prodOperateLisenter;
	public ProductAdapter(ArrayList<CampProduct> prods,Activity activity,CampaignListActivity.ProdAddLisenter prodAddLisenter) {
		super();
		this.prods = prods;
		this.activity = activity;
		this.inflater=LayoutInflater.from(activity);
		this.prodOperateLisenter = prodAddLisenter;
	}

	@Override
	public int getCount() {
		return prods.size();
	}

	@Override
	public CampProduct getItem(int position) {
		return prods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CampProduct campP = getItem(position);
		CartProductAdapter.ProductViewHolder holder;
		if (convertView == null) {
			holder = new CartProductAdapter.ProductViewHolder();
			convertView = inflater.inflate(R.layout.item_prod,
					null);
			holder.product_pic_iv= (ImageView) convertView
					.findViewById(R.id.product_pic_iv);
			holder.product_name_tv=(TextView) convertView.findViewById(R.id.product_name_tv);
			holder.market_p_tv= (TextView) convertView.findViewById(R.id.market_p_tv);
			// The strike-through and bold paint flags are set only when a row is created, so they
			// persist on reused rows. setFlags replaces the paint's existing flags rather than
			// adding to them.
			holder.market_p_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			holder.new_p_tv=(TextView) convertView.findViewById(R.id.new_p_tv);
			holder.camp_p_tv=(TextView) convertView.findViewById(R.id.camp_p_tv);
			 holder.add_to_cart =(Button) convertView.findViewById(R.id.add_to_cart);
			 holder.remove_from_cart =(Button) convertView.findViewById(R.id.remove_from_cart);
			 holder.camp_p_tv.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (CartProductAdapter.ProductViewHolder) convertView.getTag();
		}
		
		// Cleared before loading so a reused row does not show the previous product's picture
		// while the new one loads.
		holder.product_pic_iv.setImageBitmap(null);
		BaseApplication.imageLoader.displayImage(campP.getProductImage(), holder.product_pic_iv);
		
		holder.product_name_tv.setText(campP.getProductName());
		// Reads as the localized label, a yuan sign, then the number as Java prints it. For
		// example, a double 99.0 appears as ￥99.0 after the label.
		holder.market_p_tv.setText(activity.getString(R.string.market_price)
				+"￥"+campP.getOriginalPrice());
		holder.new_p_tv.setText("￥" + campP.getNewPrice());
		holder.camp_p_tv.setText("￥" + campP.getCampaignPrice());
		
		// New listeners are created on every bind so a recycled row's buttons act on the product
		// it now shows.
		holder.add_to_cart.setOnClickListener(new ProdAddClickLisener(holder,campP));
		holder.remove_from_cart.setOnClickListener(new ProdRemoveClickLisener(holder,campP));
		// The listener decides the button state: true means the product is already added, so only
		// the remove button is shown.
		boolean isAdded = prodOperateLisenter.checkBtnFunction(campP);
		if(isAdded){
			holder.remove_from_cart.setVisibility(View.VISIBLE);
			holder.add_to_cart.setVisibility(View.GONE);
		}else{
			holder.remove_from_cart.setVisibility(View.GONE);
			holder.add_to_cart.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Passes the click, with the product and its row holder, to the listener's addProd. It changes
	 * no button visibility itself.
	 */
	public class ProdAddClickLisener implements View.OnClickListener{
		private CartProductAdapter.ProductViewHolder pHolder=null;
		private CampProduct campP;
		public ProdAddClickLisener(CartProductAdapter.ProductViewHolder pHolder,CampProduct campP){
			this.pHolder=pHolder;
			this.campP=campP;
		}
		

		public CartProductAdapter.ProductViewHolder getpHolder() {
			return pHolder;
		}



		public void setpHolder(CartProductAdapter.ProductViewHolder pHolder) {
			this.pHolder = pHolder;
		}



		public CampProduct getCampP() {
			return campP;
		}



		public void setCampP(CampProduct campP) {
			this.campP = campP;
		}



		@Override
		public void onClick(View v) {
			prodOperateLisenter.addProd(campP,pHolder);
		}
		
	}
	public class ProdRemoveClickLisener implements View.OnClickListener{
		private CartProductAdapter.ProductViewHolder pHolder=null;
		private CampProduct campP;
		public ProdRemoveClickLisener(CartProductAdapter.ProductViewHolder holder,CampProduct campP){
			this.pHolder=holder;
			this.campP=campP;
		}
		
		
		public CartProductAdapter.ProductViewHolder getpHolder() {
			return pHolder;
		}


		public void setpHolder(CartProductAdapter.ProductViewHolder pHolder) {
			this.pHolder = pHolder;
		}


		public CampProduct getCampP() {
			return campP;
		}


		public void setCampP(CampProduct campP) {
			this.campP = campP;
		}


		@Override
		public void onClick(View v) {
			// The buttons swap back to add only when the listener reports that the removal
			// succeeded. On false the row is left as it was.
			boolean succ = prodOperateLisenter.onProdRemove(campP);
			if (succ) {
				pHolder.remove_from_cart.setVisibility(View.GONE);
				pHolder.add_to_cart.setVisibility(View.VISIBLE);
			}
		}
		
	}
	

	/**
	 * 追加商品数据
	 * @param data
	 */
	public void addDatas(ArrayList<CampProduct> data) {
		// Appends in place into the list given to the constructor, so that list changes too.
		prods.addAll(data);
	}
}
