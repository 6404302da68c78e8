/*
 * Binds a list of orders to list rows. Each row shows the order id, product count, one nested view
 * per product, paid amount, shipping charge, seller name and status. getView reuses row views by
 * keeping their child views in an OrderViewHolder stored as the view's tag, so the findViewById
 * lookups run only when a row is first inflated. The nested product views, unlike the rest, are
 * rebuilt from scratch on every bind.
 */
package cn.evlelio.buttonshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.bean.Order;
import cn.evlelio.buttonshop.bean.Product;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. The caller may change this list and then call
	 * notifyDataSetChanged. It must not be null, since getCount reads its size.
	 */
	private ArrayList<Order> orders;
	private Activity activity;
	private LayoutInflater inflater;
	public OrderAdapter(ArrayList<Order> orders, Activity activity) {
		super();
		this.orders = orders;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Order getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Order iOrder = getItem(position);
		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder();
			// Inflated with a null parent, so the layout params on the layout's root are not
			// applied. The holder is filled once here and attached with setTag for later reuse.
			convertView = inflater.inflate(R.layout.item_order, null);
			holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
			holder.productCnt = (TextView) convertView.findViewById(R.id.productCnt);
			holder.product_linear = (LinearLayout) convertView.findViewById(R.id.product_linear);
			holder.payed = (TextView) convertView.findViewById(R.id.payed);
			holder.trans_charge = (TextView) convertView.findViewById(R.id.trans_charge);
			holder.saler = (TextView) convertView.findViewById(R.id.saler);
			holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
			
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		String orderid = String.format(activity.getString(R.string.orderid), iOrder.getOrderId()) ;
		String productCnt  = String.format( activity.getString(R.string.product_cnt),iOrder.getProductsCnt());
		holder.orderid.setText(orderid);
		holder.productCnt.setText(productCnt);
		// A recycled row still holds the product views of the order it showed before, so they are
		// cleared first. For example, an order of 2 products bound to a row that held 3 would
		// otherwise show 5.
		holder.product_linear.removeAllViews();
		for(Product iProduct:iOrder.getProducts()){
			// Every product view is freshly inflated on each bind, so bind cost grows with the
			// number of products in the order.
			View productLinear = inflater.inflate(R.layout.item_product, null);
			ImageView product_iv= (ImageView) productLinear.findViewById(R.id.product_iv);
			BaseApplication.imageLoader.displayImage(iProduct.getProductPic(), product_iv);
			TextView product_name =(TextView)productLinear.findViewById(R.id.product_name);
			product_name.setText(iProduct.getProductName());
			String product_price= String.format(activity.getString(R.string.product_price), iProduct.getProductPrice());
			TextView product_priceTv= (TextView) productLinear.findViewById(R.id.product_price);
			product_priceTv.setText(product_price);
			String p_item_cnt=String.format(activity.getString(R.string.p_item_cnt),iProduct.getProductCnt());
			TextView pitem_cntTv=(TextView)productLinear.findViewById(R.id.pitem_cnt);
			pitem_cntTv.setText(p_item_cnt);
			
			holder.product_linear.addView(productLinear);
		}
		// The paid amount is the products price followed by the price unit string, which is
		// formatted with no arguments.
		holder.payed.setText(iOrder.getProductsPrice()+String.format(activity.getString(R.string.price_unit)));
		String trans_chargeStr=String.format(activity.getString(R.string.trans_charges),iOrder.getShipping()) ;
		holder.trans_charge.setText(trans_chargeStr);
		String salerName=String.format(activity.getString(R.string.saler),iOrder.getAccountName());
		holder.saler.setText(salerName);
		holder.order_status.setText(iOrder.getOrderStatus());
		return convertView;
	}

	private class OrderViewHolder {
		public TextView orderid;
		public TextView productCnt;
		public LinearLayout product_linear;
		public TextView payed;
		public TextView trans_charge;
		public TextView saler;
		public TextView order_status;
	}
}
