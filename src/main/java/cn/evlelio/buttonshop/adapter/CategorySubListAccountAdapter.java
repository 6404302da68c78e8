/*
 * Lists account groups, each row made of a title and a nested grid filled by
 * AccountGridViewAdapter. This adapter is itself the click listener for every nested grid, so a
 * click is resolved through the grid that reported it, not through this adapter's list. An account
 * choice leads either to HomeActivity's web view or to ClassifyProductListActivity with a JSON
 * search request.
 */
package cn.evlelio.buttonshop.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.activity.ClassifyProductListActivity;
import cn.evlelio.buttonshop.activity.HomeActivity;
import cn.evlelio.buttonshop.bean.CateAccount;
import cn.evlelio.buttonshop.bean.CateAccountPro;
import cn.evlelio.buttonshop.bean.SearchRequestParams;

import java.util.ArrayList;

/**
 * One row per group of third-party accounts: the group's name over a grid of its accounts. An
 * account opens its web page when it has one, else its products.
 */
public class CategorySubListAccountAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Activity activity;
	private ArrayList<CateAccount> groups;

	public CategorySubListAccountAdapter(Activity activity, ArrayList<CateAccount> groups) {
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public CateAccount getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row and grid are built on every call and convertView is not reused, so the grid
		// always matches the group at this position.
		View row = activity.getLayoutInflater().inflate(R.layout.category_categorysublist_item, null);
		TextView title = (TextView) row.findViewById(R.id.category_pro_textview);
		title.setText(getItem(position).getGroupName());
		GridView accounts = (GridView) row.findViewById(R.id.category_gridview);
		accounts.setAdapter(new AccountGridViewAdapter(activity, getItem(position).getAccounts()));
		accounts.setOnItemClickListener(this);
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> grid, View view, int position, long id) {
		// grid.getAdapter() is the AccountGridViewAdapter of the tapped row, so position indexes
		// that row's accounts, not the groups.
		CateAccountPro account = (CateAccountPro) grid.getAdapter().getItem(position);
		// A non-empty account URL wins; a null or empty one falls through to the product list.
		if (!TextUtils.isEmpty(account.getAccountURL())) {
			HomeActivity.goToWebView(activity, account.getAccountURL(), account.getAccountName());
		} else {
			Intent intent = new Intent(activity, ClassifyProductListActivity.class);
			// The search carries 1 as its first value, this account's id as the second and the
			// account name as the last. It is sent as JSON text under the categoryPro extra.
			intent.putExtra("categoryPro", new SearchRequestParams(1, account.getAccountId(), "", "",
					account.getAccountName()).toJsonString());
			activity.startActivity(intent);
		}
	}
}
