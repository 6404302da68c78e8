/*
 * Lists a fixed array of option strings and shows an image on the option at the index given to the
 * constructor.
 */
package cn.evlelio.buttonshop.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;

public class PopSelectAdapter extends BaseAdapter{
	private Activity activity;
	private String[] arr;
	/**
	 * Set once at construction and has no setter. An index outside 0..length-1 leaves every row
	 * unmarked.
	 */
	private int selectIndex;
	
	public PopSelectAdapter(Activity activity,String[] arr,int index){
		this.activity=activity;
		this.arr=arr;
		this.selectIndex=index;
	}
	
	@Override
	public int getCount() {
		return arr.length;
	}

	@Override
	public String getItem(int position) {
		return arr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_select, null);
			holder.ivselect = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvselect = (TextView) convertView.findViewById(R.id.textView1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvselect.setText(item);
		// Hidden first because a recycled row may have been the selected one. For example, with
		// selectIndex 2, the view reused for row 5 must not keep row 2's mark.
		holder.ivselect.setVisibility(View.GONE);
		if(selectIndex==position){
			holder.ivselect.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView tvselect;
		ImageView ivselect;
	}

}
