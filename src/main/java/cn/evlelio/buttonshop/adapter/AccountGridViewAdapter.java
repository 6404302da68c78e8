/*
 * Feeds a grid of account entries, each cell showing an account name and an icon loaded through
 * the shared image loader in BaseApplication. A cell is inflated and sized only when no old view
 * is passed in. Its child views are kept in a ViewHolder tag, so reused cells skip the lookups.
 */
package cn.evlelio.buttonshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.bean.CateAccountPro;
import cn.evlelio.buttonshop.util.MarxiUtil;

import java.util.ArrayList;

public class AccountGridViewAdapter extends BaseAdapter{
	 private Context context;
	 private LayoutInflater inflater;
	 private ArrayList<CateAccountPro> list;
	public AccountGridViewAdapter(Context context ,ArrayList<CateAccountPro> list) {
		 this.context=context;
		 this.list=list;
		 this.inflater = LayoutInflater.from(context);;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		  if (convertView == null) {
			  viewHolder = new ViewHolder();
			  convertView=inflater.inflate(R.layout.category_pro_item, null);
			  viewHolder.textview=(TextView) convertView.findViewById(R.id.category_protextview);
			  // The label is a quarter of the screen width, so four cells fit across; on a
			  // 1080-pixel screen that is 270 pixels.
			  viewHolder.textview.setWidth(MarxiUtil.getScreenWith(context)/4);
			  viewHolder.imageview=(ImageView) convertView.findViewById(R.id.category_proimageview);
              //这里设置ImageView的大小
			  ViewGroup.LayoutParams params = viewHolder.imageview.getLayoutParams();
			  // The icon is square, a quarter of the width minus a tenth: on a 1080-pixel screen
			  // that is 270 - 108 = 162 pixels on each side, so it stays narrower than the label.
			  params.width=MarxiUtil.getScreenWith(context)/4-(MarxiUtil.getScreenWith(context)/10);
			  params.height=MarxiUtil.getScreenWith(context)/4-(MarxiUtil.getScreenWith(context)/10);
			  viewHolder.imageview.setLayoutParams(params);
			  convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		 // Text and image are set on every call, recycled cells included, so a reused cell never
		 // keeps the previous account's name or icon.
		 CateAccountPro cateAccountPro=list.get(position);
		 viewHolder.textview.setText(cateAccountPro.getAccountName());
		 // The loader fetches the icon from the account's icon address into this view, using the
		 // app-wide display options.
		 BaseApplication.imageLoader.displayImage(cateAccountPro.getAccountIcon(), viewHolder.imageview, BaseApplication.options);
		return convertView;
	}
	class ViewHolder{
		private TextView textview;
		private ImageView imageview;
		}
}
