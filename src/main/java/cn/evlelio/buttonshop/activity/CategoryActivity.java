/*
 * Shows a two-pane category browser: the left list holds top-level categories, and the right list
 * shows the children of whichever row is tapped. Two POST requests with empty JSON bodies supply
 * the data. getBrand loads the shop list shown under the fixed first row, and getData loads the
 * remote top-level categories, each carrying its own sub-categories. Row 0 is always a locally
 * built entry named from R.string.electricbusinesschannel, so remote categories start at index 1.
 * onResume either starts the first load or restores the tapped selection by category id, then
 * refreshes both lists unless a refresh is already pending.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.adapter.CategoryListAdapter;
import cn.evlelio.buttonshop.adapter.CategorySubListAccountAdapter;
import cn.evlelio.buttonshop.adapter.CategorySubListAdapter;
import cn.evlelio.buttonshop.bean.CateAccount;
import cn.evlelio.buttonshop.bean.CateAccountResult;
import cn.evlelio.buttonshop.bean.Category;
import cn.evlelio.buttonshop.bean.Categorys;
import cn.evlelio.buttonshop.bean.CategorysResult;
import cn.evlelio.buttonshop.bean.SearchRequestParams;
import cn.evlelio.buttonshop.http.AsyncNet;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity {

	private ListView listview; //一级分类
	private ListView sublistview; //二级分类
	private ArrayList<Categorys> firstCategory; //一级分类集合
	private ArrayList<Category> secondCategory; //二级分类集合
	/**
	 * Index into firstCategory of the last tapped row. It is kept together with clickCategoryId so
	 * onResume can find the same category again after a reload has reordered or shrunk the list.
	 */
	private int clickPosition;
	private int clickCategoryId;
	private TextView search_tv;
	private CategoryListAdapter categoryListAdapter;
	/**
	 * Stays true until the first category response arrives; that response creates the left
	 * adapter, and later ones only notify it.
	 */
	private boolean isFirstCategoryLoad = true;
	/**
	 * Only the first brand response pushes the shop list into the right pane. Later responses just
	 * replace accountCategory, which setShopSubList picks up the next time row 0 is shown.
	 */
	private boolean isFirstBrandLoad = true;
	private ArrayList<CateAccount> accountCategory;
	/**
	 * Both flags are set in onResume before a refresh and cleared in the matching callback, so
	 * repeated resumes do not start overlapping requests while both are still pending.
	 */
	private boolean isRefreshingBrand = false;
	private boolean isRefreshingCategory = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		initViews();
	}

	/**
	 * 获取分类类别数据
	 */
	public void getData() {
		HttpPost httpPost = new HttpPost(Constants.Get_Category_List1);
		httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
		JSONObject map = new JSONObject();
		try {
			StringEntity stringEntity = new StringEntity(map.toString());
			httpPost.setEntity(stringEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncNet.getAsyncNet().excute(httpPost, this, "", new AsyncNet.AsyncNetCallback() {
			@Override
			public void onConnectSucc(String succStr) {
				// Cleared before any checks, so a null or unsuccessful response still lets the
				// next onResume refresh again.
				isRefreshingCategory = false;
				if (succStr != null) {
					CategorysResult categorysResult = CategorysResult.fromString(CategorysResult.class, succStr);
					if (categorysResult.isSuccess()) {
						ArrayList<Categorys> tempCategory = categorysResult.getData();

						// The list is cleared on every response, so the local first row is rebuilt
						// here to keep index 0 reserved for the shop list.
						Categorys categorys = new Categorys();
						categorys.setCategoryName(getString(R.string.electricbusinesschannel));
						if (firstCategory != null) {
							
							firstCategory.clear();
						}
						firstCategory.add(categorys);
						firstCategory.addAll(tempCategory);
						if (isFirstCategoryLoad) {
							setSubList();
							isFirstCategoryLoad = false;
							
						} else {
							categoryListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}
	
	public void getBrand() {
		HttpPost httpPost = new HttpPost(Constants.Get_ShopCategory_List);
		httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
		JSONObject map = new JSONObject();
		try {
			StringEntity stringEntity = new StringEntity(map.toString());
			httpPost.setEntity(stringEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AsyncNet.getAsyncNet().excute(httpPost, this, "", new AsyncNet.AsyncNetCallback() {
			@Override
			public void onConnectSucc(String succStr) {
				isRefreshingBrand = false;
				if (succStr != null) {
					CateAccountResult accountResult = CateAccountResult.fromString(CateAccountResult.class, succStr);
					if (accountResult.isSuccess()) {
						// A successful response with no data becomes an empty list, so
						// setShopSubList still installs an adapter instead of skipping on null.
						if (accountResult.getData() == null) {
							accountCategory = new ArrayList<CateAccount>();
						} else {
							accountCategory = accountResult.getData();
						}
						if (isFirstBrandLoad) {
							setShopSubList();
							isFirstBrandLoad = false;
						}
					}
				}
			}
		});
	}

	@Override
	protected boolean initViews() {
		listview = (ListView) findViewById(R.id.listview_category1);
		sublistview = (ListView) findViewById(R.id.listview_category2);
		search_tv = (TextView) findViewById(R.id.category_serch_tv);
		firstCategory = new ArrayList<Categorys>();
		secondCategory = new ArrayList<Category>();
        
		search_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CategoryActivity.this, ClassifyProductListActivity.class);
				// Opens the product list with a search request serialized to JSON, built from the
				// account ids held in BaseApplication.accountInfo.
				intent.putExtra("categoryPro", new SearchRequestParams(1, BaseApplication.accountInfo.getAccountIds(), "search_word", "", "").toJsonString());
				startActivity(intent);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				clickPosition = position;
				// The id is stored along with the index so onResume can match the row by identity
				// rather than by position.
				clickCategoryId = firstCategory.get(position).getCategoryId();
				listview.setSelection(position);
				// Storing the selection in the adapter and then invalidating it redraws the
				// highlighted row.
				categoryListAdapter.setSelectPosition(position);
				categoryListAdapter.notifyDataSetInvalidated();
				// Row 0 is the local entry, so it shows shops instead of sub-categories.
				if(position == 0){
					setShopSubList();
				}else{
					secondCategory = firstCategory.get(position).getCategories();
					// A category whose children are null leaves the previous right-hand adapter in
					// place.
					if (secondCategory != null) {
						CategorySubListAdapter categorySubListAdapter = new CategorySubListAdapter(CategoryActivity.this, secondCategory);
						sublistview.setAdapter(categorySubListAdapter);
					}
				}
			}
		});
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty list means this is the first resume. The local row is seeded so the left pane
		// has index 0 before any response arrives, and both lists are fetched without setting the
		// refresh flags.
		if (firstCategory.size() == 0) {
			Categorys categorys = new Categorys();
			categorys.setCategoryName(getString(R.string.electricbusinesschannel));
			firstCategory.add(categorys);
			getBrand();
			getData();
		} else {
			// Rebuilds the left adapter on every later resume, before the selection is restored on
			// it.
			setSubList();
			// If the list shrank below the saved index, selection falls back to the shop row; for
			// example, a saved index of 5 with four rows (0–3) resets to 0.
			if (clickPosition > firstCategory.size()-1) {
				clickPosition = 0;
				setShopSubList();
			}
			// If the row at the saved index now holds a different category, it is looked up by id;
			// a missing id yields 0, which selects the shop row.
			if (clickCategoryId != firstCategory.get(clickPosition).getCategoryId()) {
				clickPosition = getClickPostion();
				if (clickPosition != 0) {
					secondCategory = firstCategory.get(clickPosition).getCategories();
					if (secondCategory != null) {
						CategorySubListAdapter categorySubListAdapter = new CategorySubListAdapter(this, secondCategory);
						sublistview.setAdapter(categorySubListAdapter);
					}
				} else {
					setShopSubList();
				}
				
			}
			listview.setSelection(clickPosition);
			categoryListAdapter.setSelectPosition(clickPosition);
			categoryListAdapter.notifyDataSetInvalidated();
			if(!isRefreshingBrand&&!isRefreshingCategory){
				isRefreshingBrand = true;
				isRefreshingCategory = true;
				getBrand();
				getData();
			}
		}
	}

	/**
	 * Linear search for the first row whose id equals clickCategoryId, returning 0 when none
	 * matches.
	 */
	private int getClickPostion() {
		for (int i = 0; i < firstCategory.size(); i++) {
			if (firstCategory.get(i).getCategoryId() == clickCategoryId) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Always builds a fresh adapter over firstCategory, so categoryListAdapter is only usable
	 * after this has run once.
	 */
	private void setSubList() {
		if (firstCategory != null) {
			categoryListAdapter = new CategoryListAdapter(this, firstCategory);
			listview.setAdapter(categoryListAdapter);
		}
	}

	private void setShopSubList() {
		// Does nothing until getBrand has stored a list, so tapping row 0 before then keeps the
		// current right pane.
		if (accountCategory != null) {
			CategorySubListAccountAdapter categorySubListAccountAdapter = new CategorySubListAccountAdapter(this, accountCategory);
			sublistview.setAdapter(categorySubListAccountAdapter);
		}
	}
}
