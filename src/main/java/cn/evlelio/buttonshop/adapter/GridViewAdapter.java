/*
 * Binds a list of CategoryPro entries to category_pro_item cells, each showing the category name
 * and its logo, loaded through the shared image loader with the application's display options.
 * Cell sizes are derived from the screen width once per inflated cell, and a ViewHolder in the
 * view tag lets recycled cells skip the lookups.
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
import cn.evlelio.buttonshop.bean.CategoryPro;
import cn.evlelio.buttonshop.util.MarxiUtil;

import java.util.ArrayList;

/*
 * 类别下的商品
 */
public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<CategoryPro> list;

	public GridViewAdapter(Context context, ArrayList<CategoryPro> list) {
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
			// Each cell's text spans a quarter of the screen width, using integer division: 270 px
			// on a 1080 px wide screen.
			holder.textview.setWidth(MarxiUtil.getScreenWith(context) / 4);

			holder.imageview = (ImageView) convertView
					.findViewById(R.id.category_proimageview);
			ViewGroup.LayoutParams params = holder.imageview.getLayoutParams();

			// Width and height get the same value, so the logo is square: a quarter of the screen
			// width minus a tenth of it. For example, 1080 px gives 270 - 108 = 162 px.
			params.width = MarxiUtil.getScreenWith(context) / 4
					- MarxiUtil.getScreenWith(context) / 10;
			params.height = MarxiUtil.getScreenWith(context) / 4
					- MarxiUtil.getScreenWith(context) / 10;
			holder.imageview.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryPro categoryPro = list.get(i);

		holder.textview.setText(categoryPro.getCategoryName());

		BaseApplication.imageLoader.displayImage(
				categoryPro.getCategoryLogo(), holder.imageview,
				BaseApplication.options);
		return convertView;
	}

	/**
	 * Holds the two child views found when the cell is inflated.
	 */
	class ViewHolder {
		private TextView textview;
		private ImageView imageview;
	}

}
