/*
 * Lists delivery addresses. Each row shows the recipient name, the delivery phone, and the region
 * name joined to the address detail, and row views are reused through a tagged ViewHolder.
 */
package cn.evlelio.buttonshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.bean.SelectAddress;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {

	Context context;
	List<SelectAddress> list;
	
	public SelectAddressAdapter(List<SelectAddress> list, Context context) {
		this.context=context;
		// A null list is replaced by an empty one, so getCount returns 0 and addDatas still has a
		// list to append to. A non-null list is kept by reference.
		if(list==null){
			this.list=new ArrayList<SelectAddress>();
		}else{
			this.list=list;
		}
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
			final SelectAddress address=list.get(position);
			ViewHolder vh;
			if(convertView==null){
				convertView=View.inflate(context, R.layout.item_selectaddress, null);
				vh=new ViewHolder();
				vh.tvname=(TextView) convertView.findViewById(R.id.tvname);
				vh.tvphonenumber=(TextView) convertView.findViewById(R.id.tvphonenumber);
				vh.tvaddress=(TextView) convertView.findViewById(R.id.tvaddress);
				vh.ivarrowright=(ImageView) convertView.findViewById(R.id.ivarrowright);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder) convertView.getTag();
			}
			vh.tvname.setText("");
			vh.tvname.setText(address.getName());
			
			vh.tvphonenumber.setText("");
			vh.tvphonenumber.setText(address.getDeliveryPhone());
			
			vh.tvaddress.setText("");
			// Region and detail are joined with no separator, so region "X" and detail "Y" show as
			// "XY".
			vh.tvaddress.setText(address.getRegionName()+address.getAddressDetail());
		return convertView;
	}


	/**
	 * 追加地址数据
	 * @param data
	 */
	public void addDatas(ArrayList<SelectAddress> data) {
		// Appends into the held list, which is the caller's own list when one was passed in.
		// notifyDataSetChanged is still needed to redraw.
		list.addAll(data);
	}

	class ViewHolder{
		public ImageView ivarrowright;
		public TextView tvaddress;
		public TextView tvphonenumber;
		public TextView tvname;
		
	}
}
