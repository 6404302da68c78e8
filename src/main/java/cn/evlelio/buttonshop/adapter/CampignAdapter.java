/*
 * Lists campaigns, each row showing a short campaign name, its content text and up to three of its
 * products, each with a struck-through original price and a campaign price. Every getView call
 * inflates and wires a fresh row. Tapping any product panel reads the row position stored as the
 * panel's tag. It then opens CampaignListActivity with that campaign and the city id given to the
 * constructor.
 */
package cn.evlelio.buttonshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.activity.CampaignListActivity;
import cn.evlelio.buttonshop.bean.Campaign;
import cn.evlelio.buttonshop.bean.CampainProduct;
import cn.evlelio.buttonshop.util.MarxiUtil;

import java.util.ArrayList;

public class CampignAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Campaign> data;
	private int selectPosition =0;
	int i=0;
    /**
     * City id handed on to the activity opened when a product panel is tapped.
     */
    private long cityId;
	/**
	 * A null campaign list becomes an empty one, so getCount returns 0 instead of failing. A
	 * non-null list is kept as the same reference, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	public CampignAdapter(Context context, ArrayList<Campaign> data,long cityId) {
		this.context = context;
		if (data == null) {
			this.data = new ArrayList<Campaign>();
		} else {
			this.data = data;
		}
		this.inflater = LayoutInflater.from(context);
		this.cityId = cityId;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// A new row is inflated on each call and convertView is ignored, so this holder only
		// groups the lookups for this one call.
		convertView = inflater.inflate(R.layout.campainitem, null);
		viewHolder.camp_name_tv = (TextView) convertView.findViewById(R.id.camp_campname_tv);
		viewHolder.camp_content_tv = (TextView) convertView.findViewById(R.id.camp_campcontent_tv);
		viewHolder.cam_price1 = (TextView) convertView.findViewById(R.id.camp_campaign1_price);
		viewHolder.cam_oriprice1 = (TextView) convertView.findViewById(R.id.camp_campaign1_origprice);
		viewHolder.cam_price2 = (TextView) convertView.findViewById(R.id.camp_campaign2_price);
		viewHolder.cam_oriprice2 = (TextView) convertView.findViewById(R.id.camp_campaign2_origprice);
		viewHolder.cam_price3 = (TextView) convertView.findViewById(R.id.camp_campaign3_price);
		viewHolder.cam_oriprice3 = (TextView) convertView.findViewById(R.id.camp_campaign3_origprice);
		viewHolder.camp_linear=(LinearLayout) convertView.findViewById(R.id.camp_item_linear);
		// setFlags replaces all paint flags with strike-through, so the three original prices draw
		// crossed out.
		viewHolder.cam_oriprice1.getPaint().setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.cam_oriprice2.getPaint().setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.cam_oriprice3.getPaint().setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.linear=(LinearLayout) convertView.findViewById(R.id.camp_item_linear);
		// Each row is as wide as the screen and half as tall: a 1080-pixel screen gives a 1080 by
		// 540 row.
		int width=MarxiUtil.getScreenWith(context);
		int height=MarxiUtil.getScreenWith(context)*1/2;
		AbsListView.LayoutParams param=new AbsListView.LayoutParams(width, height);
		viewHolder.linear.setLayoutParams(param);
		viewHolder.camp_im1 = (ImageView) convertView.findViewById(R.id.camp_campaign1_iv);
		viewHolder.camp_im2 = (ImageView) convertView.findViewById(R.id.camp_campaign2_iv);
		viewHolder.camp_im3 = (ImageView) convertView.findViewById(R.id.camp_campaign3_iv);
		viewHolder.pro1_linear=(LinearLayout) convertView.findViewById(R.id.camp_pro1_linear);
		viewHolder.pro2_linear=(LinearLayout) convertView.findViewById(R.id.camp_pro2_linear);
		viewHolder.pro3_linear=(LinearLayout) convertView.findViewById(R.id.camp_pro3_linear);
		       Campaign campaign=data.get(position);
		        // A campaign with no products keeps the layout's default text and images; the
		        // name, content and panels are filled only when at least one product exists.
		        if (campaign.getProducts().size()>0) {
		        	// Only the first three characters are shown; a shorter name is shown whole.
		        	viewHolder.camp_name_tv.setText(campaign.getCampaign_name().substring(0, Math.min(3, campaign.getCampaign_name().length())));
		        	viewHolder.camp_content_tv.setText(campaign.getContent());
		        	ArrayList<CampainProduct> arrayList=campaign.getProducts();
		        	int max;
		        	// Only the first three products are shown: five products give max 3 and two
		        	// give max 2, so panels past the count keep their defaults and get no click
		        	// listener.
		        	if (arrayList.size()<=3) {
						max=arrayList.size();
					}else
					{
						max=3;
					}
		        	for (int i = 0; i < max; i++) {
		        		CampainProduct campainProduct=arrayList.get(i);
						// The loop index picks which of the three fixed panels receives this
						// product.
						switch (i) {
						case 0:
							viewHolder.pro1_linear.setFocusable(true);
			        		// The tag holds the row position, not the product index, so onClick
			        		// opens the whole campaign whichever panel is tapped.
			        		viewHolder.pro1_linear.setTag(position);
			        		viewHolder.pro1_linear.setOnClickListener(this);
							BaseApplication.imageLoader.displayImage(campainProduct.getProductImage(),
									viewHolder.camp_im1, BaseApplication.options);
						
							viewHolder.cam_oriprice1.setText("￥" + campainProduct.getOriginalPrice());
							viewHolder.cam_price1.setText("￥" + campainProduct.getCampaignPrice());
							
							break;
						case 1:
							viewHolder.pro2_linear.setFocusable(true);
			        		viewHolder.pro2_linear.setTag(position);
			        		viewHolder.pro2_linear.setOnClickListener(this);
							BaseApplication.imageLoader.displayImage(campainProduct.getProductImage(),
									viewHolder.camp_im2, BaseApplication.options);
							viewHolder.cam_oriprice2.setText("￥" + campainProduct.getOriginalPrice());
							viewHolder.cam_price2.setText("￥" + campainProduct.getCampaignPrice());
							break;
						case 2:
							viewHolder.pro3_linear.setFocusable(true);
			        		viewHolder.pro3_linear.setTag(position);
			        		viewHolder.pro3_linear.setOnClickListener(this);
							BaseApplication.imageLoader.displayImage(campainProduct.getProductImage(),
									viewHolder.camp_im3, BaseApplication.options);
							viewHolder.cam_oriprice3.setText("￥" + campainProduct.getOriginalPrice());
							viewHolder.cam_price3.setText("￥" + campainProduct.getCampaignPrice());
							break;
						}
					}
		        	
				}
		

		return convertView;
	}

	class ViewHolder {
		private TextView camp_name_tv,camp_content_tv;
		private TextView cam_price1, cam_oriprice1,cam_price2,cam_oriprice2,cam_price3,cam_oriprice3;
		private ImageView camp_im1,camp_im2,camp_im3;
		private LinearLayout camp_linear,pro1_linear,pro2_linear,pro3_linear,linear;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer row position set in getView; only product panels get this
		// listener, so the cast finds that value.
		int p= (Integer) v.getTag();
		startActivity(data.get(p));	
		// Asks the list to redraw; because getView inflates fresh rows, every visible row is
		// rebuilt.
		notifyDataSetChanged();
	}
	/**
	 * Builds an explicit intent to CampaignListActivity carrying the campaign under "CampContent"
	 * and the city id under "cityId". putExtra only accepts the campaign because Campaign is
	 * Serializable or Parcelable.
	 */
	private void startActivity(Campaign campaign) {
		Intent i = new Intent(context,CampaignListActivity.class);
		i.putExtra("CampContent", campaign);
		i.putExtra("cityId", cityId);
		context.startActivity(i);
	}

}
