/*
 * Binds HomeAccount entries to the same category_pro_item cell and the same screen-width sizing
 * used for categories, showing each account's name and icon. The last entry's name still comes
 * from the data, but its image is a bundled drawable instead of a downloaded icon. Cells are
 * recycled through a ViewHolder kept in the view tag.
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
import cn.evlelio.buttonshop.bean.HomeAccount;
import cn.evlelio.buttonshop.util.MarxiUtil;

import java.util.ArrayList;

public class HomeAccountGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<HomeAccount> list;

	public HomeAccountGridViewAdapter(Context context,
			ArrayList<HomeAccount> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.category_pro_item, null);

			holder.textview = (TextView) convertView
					.findViewById(R.id.category_protextview);
			// The text gets a quarter of the screen width and the image a square side of a quarter
			// minus a tenth, both with integer division: a 720 px wide screen gives 180 px text
			// and a 180 - 72 = 108 px image.
			holder.textview.setWidth(MarxiUtil.getScreenWith(context) / 4);

			holder.imageview = (ImageView) convertView
					.findViewById(R.id.category_proimageview);
			ViewGroup.LayoutParams params = holder.imageview.getLayoutParams();

			params.width = MarxiUtil.getScreenWith(context) / 4
					- MarxiUtil.getScreenWith(context) / 10;
			params.height = MarxiUtil.getScreenWith(context) / 4
					- MarxiUtil.getScreenWith(context) / 10;
			holder.imageview.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomeAccount homeAccount = list.get(i);

		holder.textview.setText(homeAccount.getAccountName());

		// the last cell shows the local "all" icon
		if (i < list.size() - 1) {

			// Every index before the last loads its icon URL; with 8 accounts, indices 0 to 6 load
			// remotely and index 7 takes the bundled image. One of the two branches always runs,
			// so a recycled cell never keeps a stale picture.
			BaseApplication.imageLoader.displayImage(
					homeAccount.getAccountIcon(), holder.imageview,
					BaseApplication.options);
		} else if (i == list.size() - 1) {

			holder.imageview.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.all));
		}
		return convertView;
	}

	/**
	 * Holds the label and image views found when the cell is inflated.
	 */
	class ViewHolder {
		private TextView textview;
		private ImageView imageview;
	}

}
