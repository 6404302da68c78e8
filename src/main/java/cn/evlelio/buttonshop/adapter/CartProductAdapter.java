/*
 * Lists the products of a campaign with market, new and campaign prices and a pair of add and
 * remove buttons, of which only one is visible. Whether a product is already added is asked of the
 * ProdAddLisenter passed in, and clicks are routed back to it. A remove click swaps the buttons
 * only when the listener reports success. An add click hands over the view holder so the listener
 * changes the buttons itself. Rows are recycled through a ProductViewHolder tag.
 */
package cn.evlelio.buttonshop.adapter;

import android.app.Activity;
import android.text.TextPaint;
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

public class CartProductAdapter extends BaseAdapter{

	private ArrayList<CampProduct> prods;
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Callback from CampaignListActivity that knows which products are in the cart and performs
	 * the add and remove actions.
	 */
	private CampaignListActivity.ProdAddLisenter prodOperateLisenter;
	
	public CartProductAdapter(ArrayList<CampProduct> prods, Activity activity, CampaignListActivity.ProdAddLisenter prodAddLisenter){
		this.prods=prods;
		this.activity=activity;
		this.inflater=LayoutInflater.from(activity);
		this.prodOperateLisenter=prodAddLisenter;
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

	/**
	 * Appends to the same list the adapter reads; the list shows the new rows only after
	 * notifyDataSetChanged is called.
	 */
	public void addDatas(ArrayList<CampProduct> data) {
		prods.addAll(data);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CampProduct campP = getItem(position);
		
		ProductViewHolder holder = null;
		if (convertView == null) {
			holder = new ProductViewHolder();
			convertView = inflater.inflate(R.layout.item_prod, null);
			ImageView product_pic_iv = (ImageView)convertView.findViewById(R.id.product_pic_iv);
			holder.product_pic_iv=product_pic_iv;
			TextView product_name_tv = (TextView)convertView.findViewById(R.id.product_name_tv);
			holder.product_name_tv=product_name_tv;
			TextView market_p_tv = (TextView)convertView.findViewById(R.id.market_p_tv);
			// setFlags replaces the paint flags, so the market price draws struck through; the
			// campaign price below is set to fake bold the same way.
			market_p_tv.getPaint().setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);
			holder.market_p_tv=market_p_tv;
			TextView new_p_tv = (TextView)convertView.findViewById(R.id.new_p_tv);
			holder.new_p_tv=new_p_tv;
			TextView camp_p_tv = (TextView)convertView.findViewById(R.id.camp_p_tv);
			holder.camp_p_tv=camp_p_tv;
			Button add_to_cart=(Button) convertView.findViewById(R.id.add_to_cart);
			Button remove_from_cart=(Button) convertView.findViewById(R.id.remove_from_cart);
			holder.add_to_cart=add_to_cart;
			holder.remove_from_cart=remove_from_cart;
			holder.camp_p_tv.getPaint().setFlags(TextPaint.FAKE_BOLD_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder  = (ProductViewHolder)convertView.getTag();
		}

		// Clears the old bitmap first so a recycled row does not show the previous product's
		// picture while the new one loads.
		holder.product_pic_iv.setImageBitmap(null);
		BaseApplication.imageLoader.displayImage(campP.getProductImage(), holder.product_pic_iv);
		
		holder.product_name_tv.setText(campP.getProductName());
		holder.market_p_tv.setText(activity.getString(R.string.market_price)+campP.getOriginalPrice()+"￥");
		holder.new_p_tv.setText(campP.getNewPrice()+"￥");
		holder.camp_p_tv.setText(campP.getCampaignPrice()+"￥");
		
		// New listeners are bound on every call, so on a recycled row they point at the current
		// product, not the one the row showed before.
		holder.add_to_cart.setOnClickListener(new ProdAddClickLisener(holder,campP));
		holder.remove_from_cart.setOnClickListener(new ProdRemoveClickLisener(holder, campP));
		
		// Button visibility is reset from the listener each time: an added product shows only
		// remove, any other shows only add.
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
	 * Handles remove; if onProdRemove returns false, both buttons stay as they are.
	 */
	public class ProdRemoveClickLisener implements View.OnClickListener{
		
		private ProductViewHolder pHolder=null;
		private CampProduct campP;
		
		public ProdRemoveClickLisener(ProductViewHolder pHolder,
				CampProduct campP) {
			super();
			this.pHolder = pHolder;
			this.campP = campP;
		}
		
		public ProductViewHolder getpHolder() {
			return pHolder;
		}

		public void setpHolder(ProductViewHolder pHolder) {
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
			boolean succ = prodOperateLisenter.onProdRemove(campP);
			if(succ){
				pHolder.remove_from_cart.setVisibility(View.GONE);
				pHolder.add_to_cart.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * Handles add by passing the product and its holder to the listener, which switches the
	 * buttons itself.
	 */
	public class ProdAddClickLisener implements View.OnClickListener{
		
		private ProductViewHolder pHolder=null;
		private CampProduct campP;
		
		public ProdAddClickLisener(ProductViewHolder pHolder,
				CampProduct campP) {
			super();
			this.pHolder = pHolder;
			this.campP = campP;
		}
		
		public ProductViewHolder getpHolder() {
			return pHolder;
		}

		public void setpHolder(ProductViewHolder pHolder) {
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
	
	/**
	 * Public because addProd in CampaignListActivity receives it and reaches the buttons through
	 * its fields.
	 */
	public static class ProductViewHolder{
        public ImageView product_pic_iv;
        public TextView product_name_tv;
        public TextView market_p_tv;
        public TextView new_p_tv;
        public TextView camp_p_tv;
        public Button add_to_cart;
    	public Button remove_from_cart;

	}

	
}
