/*
 * Lists category names and highlights the one at the selected position with red text on a white
 * background; all others are drawn in black on the default background. Rows are recycled with a
 * ViewHolder tag. The selection is an index set from outside, and the highlight only changes once
 * the list redraws its rows.
 */
package cn.evlelio.buttonshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.bean.Categorys;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter{
	
	 private Context context;
	 private LayoutInflater inflater;
	 private ArrayList<Categorys> list;
	 /**
	  * Defaults to 0, so the first category is highlighted until setSelectPosition is called.
	  */
	 private int selectPosition;
	public CategoryListAdapter(Context context ,ArrayList<Categorys> list) {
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
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			      viewHolder = new ViewHolder();
		          convertView = inflater.inflate(R.layout.category_categorylist_item, null);
		          viewHolder.textview=(TextView) convertView.findViewById(R.id.category_name_tv);
		          viewHolder.linear=(LinearLayout) convertView.findViewById(R.id.category_linear);
		          convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
         Categorys categorys=list.get(position);
         viewHolder.textview.setText(categorys.getCategoryName());
         // Both branches set the selected state, text color and background, so a recycled row
         // drops the highlight of its previous position.
         if (selectPosition == position) {
        	 viewHolder.linear.setSelected(true);
        	 viewHolder.textview.setTextColor(Color.RED);
        	 // A color resource loaded as a drawable gives a flat background in that color.
        	 viewHolder.linear.setBackgroundDrawable(context.getResources().getDrawable(R.color.text_white));
 		} else {
			viewHolder.linear.setSelected(false);
			viewHolder.textview.setTextColor(Color.BLACK);
			viewHolder.linear.setBackgroundDrawable(context.getResources().getDrawable(R.color.bg_default_color2));
		}

		return convertView;
	}
     class ViewHolder {	
    	LinearLayout linear;
    	TextView textview;
	}
}
