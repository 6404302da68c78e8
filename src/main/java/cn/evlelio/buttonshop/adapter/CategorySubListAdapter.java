/*
 * Lists second-level categories, each row holding a grid of its third-level categories drawn by
 * GridViewAdapter. Each row gets its own click listener bound to that row's list. A click starts
 * ClassifyProductListActivity with a JSON search request under the categoryPro extra.
 */
package cn.evlelio.buttonshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.activity.ClassifyProductListActivity;
import cn.evlelio.buttonshop.bean.Category;
import cn.evlelio.buttonshop.bean.CategoryPro;
import cn.evlelio.buttonshop.bean.SearchRequestParams;

import java.util.ArrayList;

/**
 * One row per second-level category: its name over a grid of its third-level categories. A cell
 * opens the product search for that category among the city's shops.
 */
public class CategorySubListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Category> list;

	public CategorySubListAdapter(Context context, ArrayList<Category> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		// A fresh row is inflated on each call, so every row gets a new grid and a new listener.
		convertView = inflater.inflate(R.layout.category_categorysublist_item, null);
		Category category = list.get(position);
		((TextView) convertView.findViewById(R.id.category_pro_textview)).setText(category.getCategoryName());
		// Final so the listener reads this row's categories; inside the listener, position is the
		// grid cell, not the row.
		final ArrayList<CategoryPro> pros = category.getCategories();
		GridView grid = (GridView) convertView.findViewById(R.id.category_gridview);
		grid.setAdapter(new GridViewAdapter(context, pros));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryPro pro = pros.get(position);
				Intent intent = new Intent(context, ClassifyProductListActivity.class);
				// The search values are the cell's category id, the account ids held in
				// BaseApplication.accountInfo, an empty third value, the category name and an
				// empty last value.
				intent.putExtra("categoryPro", new SearchRequestParams(pro.getCategoryId(),
						BaseApplication.accountInfo.getAccountIds(), "", pro.getCategoryName(), "").toJsonString());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
