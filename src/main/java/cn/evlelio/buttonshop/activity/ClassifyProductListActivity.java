/*
 * Shows a searchable, paged list of products for one category or set of shop accounts. The list is
 * filled by JSON POSTs to the product search endpoint, and the results go into a shared list shown
 * through FragmentAdapter. The request state lives in fields (categoryId, accountIdssb, keyword,
 * col, pageIndex). The intent extra, the search box, the sort and shop pop-up lists, local
 * broadcasts and scrolling to the bottom each change that state and then call
 * customerSearchProducts again. The hadClear flag tells the next successful response whether to
 * replace or append the list. A cart badge follows the ShopCart count on resume and on broadcast,
 * and the cart button posts the cart contents and opens a web page with the returned cart key.
 */
package cn.evlelio.buttonshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.adapter.FragmentAdapter;
import cn.evlelio.buttonshop.adapter.PopSelectAdapter;
import cn.evlelio.buttonshop.bean.AccountId;
import cn.evlelio.buttonshop.bean.AccountIds;
import cn.evlelio.buttonshop.bean.Location;
import cn.evlelio.buttonshop.bean.NomalForString;
import cn.evlelio.buttonshop.bean.SearchProduct;
import cn.evlelio.buttonshop.bean.SearchProducts;
import cn.evlelio.buttonshop.bean.SearchRequestParams;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.cart.Product;
import cn.evlelio.buttonshop.cart.Products;
import cn.evlelio.buttonshop.cart.ShopCart;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyProductListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private int duration = 2000;
	/**
	 * tvclassifyproduct shows the title taken from the account or category name, tvshopcart is the
	 * cart count badge, and tvsellcolor and tvpricecolor are the underline bars under the two tab
	 * labels.
	 */
	private TextView tvclassifyproduct, tvshopcart, tvclassifysell,
			tvclassifymarket, tvback, tvpricecolor, tvsellcolor;
	private ListView lvclassify, lvsell, lvprice;
	/**
	 * Each tab has a FrameLayout and a RelativeLayout overlay that are shown and hidden together;
	 * hide() and onItemClick close both pairs.
	 */
	private FrameLayout flprice, flsell;
	private RelativeLayout rlprice, rlsell;
	private EditText etSearch;
	/**
	 * Parsed from the "categoryPro" intent extra in onCreate; it supplies the starting keyword,
	 * category, account ids and title.
	 */
	private SearchRequestParams params;
	/**
	 * Backing list shared with the FragmentAdapter; every search response is cleared into or
	 * appended to it, and item clicks index into it by position.
	 */
	private ArrayList<SearchProduct> list;
	private Handler handler;
	/**
	 * These are the search request fields sent by customerSearchProducts. pageIndex starts at 1
	 * and is reset to 1 on every new query. col is the sort code chosen from the sort menu.
	 * classify is the last picked row of the shop menu, passed back to its adapter.
	 */
	private int categoryId = 1, pageIndex = 1, pageSize = 10, col = 1, classify;
	/**
	 * accountIdssb holds the account ids sent with the search, possibly several separated by
	 * commas; spitString counts them.
	 */
	private String keyword, accountIdssb, transfer;
	private FragmentAdapter adapter;
	private UserInfo info;
	private RelativeLayout camplist_shop_cart2;
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	/**
	 * hadClear set to true means the next successful search replaces the list instead of
	 * appending. The search box and both tab clicks set it, and each successful response resets it
	 * to false.
	 */
	private boolean hadClear = false, canSearch = true;
	private TextView new_btn, sell_btn, cheap_btn;
	private View inflate;
	private LinearLayout llred;
	private static final int MODE_PRODUCT = 2;
	private static final int MODE_SELL = 1;
	/**
	 * Index of the last picked sort row, handed to PopSelectAdapter so the menu can mark the
	 * current choice.
	 */
	private int sell;
	PopupWindow pop1, pop2;
	/**
	 * Points at the latest created instance so that other screens can reach it; it is set in
	 * onCreate and never cleared here.
	 */
	public static ClassifyProductListActivity instance = null;
	//分类请求：1:all,2.sell,3.price,4.new
	public static final int CURRENT_CLASSIFY_REQUEST_ALL = 1, CURRENT_CLASSIFY_REQUEST_SELL = 2, CURRENT_CLASSIFY_REQUEST_PRICE = 3, CURRENT_CLASSIFY_REQUEST_NEW = 4;  

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_productlist);
		instance = this;
		// Message 0 clears the product list and reruns the search on the main thread; the search
		// box action posts it after storing the new keyword.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					list.clear();
					customerSearchProducts();
					etSearch.clearFocus();
				}
			};
		};
		// The receiver listens for two local actions: Adapter_Action refreshes the cart badge, and
		// the activity's own action switches the list to a single account.
		receiver = new ClassifyProductListReceiver();
		filter = new IntentFilter();
		filter.addAction(Adapter_Action);
		filter.addAction("cn.evlelio.buttonshop.classifyproductlistactivity");
		// Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach
		// it; onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		// Views must be bound before the intent is read, because the title TextView is written
		// just below.
		initViews();
		addListener();

		try {
			transfer = getIntent().getStringExtra("categoryPro");
			params = SearchRequestParams.fromString(SearchRequestParams.class,
					transfer);

			keyword = params.getKeyWord();
			categoryId = params.getCategoryId();
			
			accountIdssb = params.getAccountIds();
			// The account name takes priority over the category name for the title; if both are
			// empty, the layout's own title text stays.
			if (!TextUtils.isEmpty(params.getAccountName())) {
				tvclassifyproduct.setText("");
				tvclassifyproduct.setText(params.getAccountName());
			} else if (!TextUtils.isEmpty(params.getCategroyName())) {
				tvclassifyproduct.setText("");
				tvclassifyproduct.setText(params.getCategroyName());
			}
			
			// The keyword "search_word" means the screen opens without an initial search, waiting
			// for the user to type one.
			if (!keyword.equals("search_word")) {
				customerSearchProducts();
			}
		} catch (Exception e) {
		}
	}

	protected void onResume() {
		super.onResume();

		// The badge shows counts 1 to 99 as digits, anything above 99 as "99+", and hides itself
		// at 0. For example, 150 items show "99+".
		if (ShopCart.getInstance().getGoodsCount() <= 99 && ShopCart.getInstance().getGoodsCount() > 0) {
			tvshopcart.setVisibility(View.VISIBLE);
			tvshopcart.setText(ShopCart.getInstance().getGoodsCount() + "");
		} else if (ShopCart.getInstance().getGoodsCount() > 99) {
			tvshopcart.setVisibility(View.VISIBLE);
			tvshopcart.setText("99+");
		} else if (ShopCart.getInstance().getGoodsCount() == 0) {
			tvshopcart.setVisibility(View.GONE);
		}

	}

	private void getDataByTransfer(String transfer) {
		params = SearchRequestParams.fromString(SearchRequestParams.class,
				transfer);
		keyword = params.getKeyWord();
		categoryId = params.getCategoryId();
		accountIdssb = params.getAccountIds();
		if (!TextUtils.isEmpty(params.getAccountName())) {
			tvclassifyproduct.setText("");
			tvclassifyproduct.setText(params.getAccountName());
		} else if (!TextUtils.isEmpty(params.getCategroyName())) {
			tvclassifyproduct.setText("");
			tvclassifyproduct.setText(params.getCategroyName());
		}

		if(!"search_word".equals(keyword)){
			customerSearchProducts();
		}
	}

	private void addListener() {
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Either the keyboard's search action or a hardware Enter key triggers a search;
				// event is null for pure IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					// Starting a new keyword always restarts from page 1.
					pageIndex = 1;
					keyword = etSearch.getText().toString();
					// An empty keyword shows a toast and returns false, so the editor keeps its
					// default handling and no request is sent.
					if (keyword != null && !TextUtils.isEmpty(keyword)) {
						hadClear = true;
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);

						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						}
						// Also closes any open sort or shop pop-up so the new results are visible.
						hide();
						return true;
					} else {
						ShowToastCenterUtil.showToast(activity,
								"你输入的内容为空，请重新输入");
					}
				}
				return false;
			}
		});
	}

	private void hide() {
		flprice.setVisibility(View.GONE);
		flsell.setVisibility(View.GONE);
		rlsell.setVisibility(View.GONE);
		rlprice.setVisibility(View.GONE);
	}

	/**
	 * Fills one of the pop-up ListViews with its option labels. MODE_SELL builds the five sort
	 * options with the current sell index, and MODE_PRODUCT builds the shop and nearby options
	 * with the current classify index.
	 */
	private void getData(int mode) {

		switch (mode) {
		case MODE_SELL:
			String[] sellOptions = new String[] { getString(R.string.priceh2l),
					getString(R.string.pricel2h),
					getString(R.string.sales_volumeh2l),
					getString(R.string.sales_volumel2h),
					getString(R.string.recent_product) };
			PopSelectAdapter sellAdapter = new PopSelectAdapter(activity, sellOptions,
					sell);
			lvsell.setAdapter(sellAdapter);
			break;
		case MODE_PRODUCT:
			String[] shopOptions = new String[] { getString(R.string.shop),
					getString(R.string.nearby) };
			PopSelectAdapter shopAdapter = new PopSelectAdapter(activity, shopOptions,
					classify);
			lvprice.setAdapter(shopAdapter);
			break;
		}

	}

	/**
	 * Binds all views, wires the click, item and scroll listeners, and creates the empty product
	 * list with its adapter. It always returns false.
	 */
	protected boolean initViews() {
		flprice = (FrameLayout) findViewById(R.id.flprice);
		flsell = (FrameLayout) findViewById(R.id.flsell);

		rlprice = (RelativeLayout) findViewById(R.id.rlprice);
		rlsell = (RelativeLayout) findViewById(R.id.rlsell);

		camplist_shop_cart2 = (RelativeLayout) findViewById(R.id.camplist_shop_cart2);
		camplist_shop_cart2.setOnClickListener(this);

		lvsell = (ListView) findViewById(R.id.lvsell);
		lvprice = (ListView) findViewById(R.id.lvprice);
		lvsell.setOnItemClickListener(this);
		lvprice.setOnItemClickListener(this);

		etSearch = (EditText) findViewById(R.id.etsearch);
		tvclassifyproduct = (TextView) findViewById(R.id.tvclassifyall);
		tvclassifysell = (TextView) findViewById(R.id.tvclassifysell);
		tvsellcolor = (TextView) findViewById(R.id.tvsellcolor);
		tvpricecolor = (TextView) findViewById(R.id.tvpricecolor);
		tvclassifymarket = (TextView) findViewById(R.id.tvclassifyprice);
		tvshopcart = (TextView) findViewById(R.id.camplist_shop_cart);
		tvback = (TextView) findViewById(R.id.tvclassify_productlist_back);
		tvclassifysell.setOnClickListener(this);
		tvclassifymarket.setOnClickListener(this);
		tvback.setOnClickListener(this);
		lvclassify = (ListView) findViewById(R.id.lvclassify);

		
		list = new ArrayList<SearchProduct>();
		adapter = new FragmentAdapter(list, activity);
		lvclassify.setAdapter(adapter);
		// The same activity handles clicks for the product list and both pop-up lists; onItemClick
		// tells them apart by parent id.
		lvclassify.setOnItemClickListener(this);
		lvclassify.setOnScrollListener(this);
		llred = (LinearLayout) findViewById(R.id.llred);

		return false;
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvclassify_productlist_back:
			finish();
			break;

		// The cart button first requires a stored login and a non-empty cart before posting the
		// cart.
		case R.id.camplist_shop_cart2:
			info = SharedPreferencesUtil.getUserInfo(activity);
			if (info == null) {
				ShowToastCenterUtil.showToast(activity,
						getString(R.string.needlogin));
				// Without a login this screen closes and, if the main tab host exists, switches it
				// to the "myself" tab.
				finish();
				if (MainTabActivity.tabHost != null) {
					MainTabActivity.tabHost.setCurrentTabByTag("myself");
				}
				break;
			}

			if (ShopCart.getInstance().getGoodsCount() == 0) {
				ShowToastCenterUtil.showToast(activity,
						getString(R.string.cart_noitem));
				break;
			}

			addToShopcart();
			break;
		// Opens the sort pop-up: it turns the sort label and underline red, turns the other label
		// black, hides the shop pop-up and shows the sort overlay.
		case R.id.tvclassifysell:

			try {
				// Set before any choice is made, so the search started by picking a sort option
				// replaces the list rather than appending to it.
				hadClear = true;

				getData(MODE_SELL);

				tvclassifymarket.setTextColor(getResources().getColor(
						R.color.text_black));
				tvclassifysell.setTextColor(getResources().getColor(
						R.color.red));
				tvsellcolor.setBackgroundColor(getResources().getColor(
						R.color.red));
				tvsellcolor.setVisibility(View.VISIBLE);
				tvpricecolor.setVisibility(View.GONE);

				flprice.setVisibility(View.GONE);
				rlprice.setVisibility(View.GONE);
				flsell.setVisibility(View.VISIBLE);
				rlsell.setVisibility(View.VISIBLE);
				// Swallow clicks on the overlay
				rlsell.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Same as the sort tab but for the shop pop-up; the sort underline is turned white instead
		// of hidden.
		case R.id.tvclassifyprice:
			hadClear = true;
			getData(MODE_PRODUCT);
			tvclassifysell.setTextColor(getResources().getColor(
					R.color.text_black));
			tvclassifymarket.setTextColor(getResources().getColor(R.color.red));
			tvpricecolor.setBackgroundColor(getResources().getColor(R.color.red));
			tvpricecolor.setVisibility(View.VISIBLE);
			tvsellcolor.setBackgroundColor(getResources().getColor(
					R.color.text_white));
			flsell.setVisibility(View.GONE);
			rlsell.setVisibility(View.GONE);

			flprice.setVisibility(View.VISIBLE);
			rlprice.setVisibility(View.VISIBLE);
			// Swallow clicks on the overlay
			rlprice.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
				}
			});

			break;
		}

	}

	/**
	 * Sends the local cart contents to the cart endpoint and, on success, opens the cart web page
	 * with the cart key returned by the server. The user id is read again from stored user info,
	 * so this depends on the login check in onClick.
	 */
	private void addToShopcart() {
		HttpPost post = new HttpPost(Constants.Cart);

		post.addHeader("Content-Type", "application/json;charset=utf-8");
		try {
			Products products = new Products();
			ArrayList<Product> list = new ArrayList<Product>();

			// The JSON body holds type 2, the user id, one Product per cart entry with its count
			// and productId, and the location when one is known.
			products.setType(2);
			products.setUserId(Integer.parseInt(SharedPreferencesUtil
					.getUserInfo(activity).getData().getUserId()));

			// Each cart entry is a map read with the keys "count" and "productId".
			for (int i = 0; i < ShopCart.getInstance().getProductList().size(); i++) {
				Product product = new Product();
				int count = ShopCart.getInstance().getProductList().get(i).get("count");
				int productId = ShopCart.getInstance().getProductList().get(i).get("productId");
				product.setCount(count);
				product.setProductId(productId);
				list.add(product);
			}

			products.setProducts(list);

			Location location = new Location();
			if(BaseApplication.myLocation!=null){
				// Coordinates are multiplied by 10000 and truncated to int. For example, a
				// latitude of 12.34567 becomes 123456.
				double lat = BaseApplication.myLocation.getLatitude() * 10000;
				double lon = BaseApplication.myLocation.getLongitude() * 10000;
				location.setLat((int) lat);
				location.setLon((int) lon);
				products.setLocation(location);	
			}

			String s = products.toJsonString();
			// The serialized JSON is rewritten so that "lon" becomes "long" before it is sent.
			String result = s.replace("lon", "long");
			StringEntity stringEntity = new StringEntity(result, "UTF-8");
			stringEntity.setContentType("application/json");

			post.setEntity(stringEntity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		AsyncNet.getAsyncNet().excute(post, activity,
				getString(R.string.addingtocart), new AsyncNet.AsyncNetCallback() {

					@Override
					public void onConnectSucc(String succStr) {
						if (!TextUtils.isEmpty(succStr)
								&& !succStr.equals("null")) {

							NomalForString nomal = NomalForString.fromString(
									NomalForString.class, succStr);

							// The response data is the cart key. Account type 1 opens the cart
							// page and type 3 opens the preview page; any other type opens
							// nothing.
							if (nomal.isSuccess()) {

								String cartkey = nomal.getData();
								if (ShopCart.getInstance().getAccountType() == 1) {
									goToShopCart(cartkey);
								} else if (ShopCart.getInstance()
										.getAccountType() == 3) {
									goToShopCartPreview(cartkey);
								}
							}
						}
					}
				});
	}

	/**
	 * Re-initializes the application state, then opens a web view on the cart URL built from the
	 * stored user id and the cart key.
	 */
	private void goToShopCart(String cartkey) {
		try {
			BaseApplication.appInstance.init();
			String s = Constants.Go_to_ShopCart
					+ "userId="
					+ SharedPreferencesUtil.getUserInfo(activity).getData()
							.getUserId() + "&cartKey=" + cartkey;
			HomeActivity.goToWebView(activity, s, "");
		} catch (Exception e) {
		}
	}

	/**
	 * Same as goToShopCart but uses the preview URL.
	 */
	private void goToShopCartPreview(String cartkey) {
		try {
			BaseApplication.appInstance.init();
			String s = Constants.Go_to_ShopCart_Preview
					+ "userId="
					+ SharedPreferencesUtil.getUserInfo(activity).getData()
							.getUserId() + "&cartKey=" + cartkey;
			HomeActivity.goToWebView(activity, s, "");
		} catch (Exception e) {
		}
	}

	/**
	 * Posts the current search fields as JSON and, when the response succeeds, merges the returned
	 * products into the shared list. The list is cleared first only when hadClear is set. The six
	 * fields are read at call time, so callers change them before calling.
	 */
	private void customerSearchProducts() {

		HttpPost post = new HttpPost(Constants.customer_search_products);
		post.addHeader("Content-Type", "application/json;charset=utf-8");

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("categoryId", categoryId);
			jsonObject.put("accountIds", accountIdssb);
			jsonObject.put("col", col);
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", pageSize);
			jsonObject.put("keyword", keyword);
			StringEntity stringEntity = new StringEntity(
					jsonObject.toString(), "UTF-8");
			stringEntity.setContentType("application/json");
			post.setEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		AsyncNet.getAsyncNet().excute(post, activity, getString(R.string.netrequesting), new AsyncNet.AsyncNetCallback() {

					public void onConnectSucc(String succStr) {
						if (!TextUtils.isEmpty(succStr)
								&& !succStr.equals("null")) {

							SearchProducts products = SearchProducts
									.fromString(SearchProducts.class, succStr);
							if (products.isSuccess()) {

								// An empty page still shows the "no more products" toast. This is
								// the normal end case when scrolling to the bottom keeps asking
								// for the next page.
								if (products.getData().size() == 0) {
									ShowToastCenterUtil.showToast(activity,
											getString(R.string.nomoreprodu));
								}
								
								// Clearing here, not when the request starts, keeps the old items
								// on screen until new ones arrive.
								if (hadClear) {
									list.clear();
								}

								list.addAll(products.getData());
								adapter.notifyDataSetChanged();
								hadClear = false;
							}

						}
					}
				});
	}

	//根据城市
	private void getAccountIdsByCity() {
		HttpPost post = new HttpPost(
				Constants.Get_Accountids_by_city);
		post.addHeader("Content-Type", "application/json;charset=utf-8");

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("locationId", String.valueOf((int) HomeActivity.locationId));
			StringEntity stringEntity = new StringEntity(jsonObject.toString());
			stringEntity.setContentType("application/json");
			post.setEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}

		AsyncNet.getAsyncNet().excute(post, activity, "",
				new AsyncNet.AsyncNetCallback() {

					@Override
					public void onConnectSucc(String succStr) {
						if (!TextUtils.isEmpty(succStr)
								&& !succStr.equals("null")) {

							AccountIds accountIds = AccountIds.fromString(
									AccountIds.class, succStr);
							if (accountIds.isSuccess()) {
								AccountId accountId = accountIds.getData();
								accountIdssb = accountId.getAccountId();
								handler.sendEmptyMessage(0);
							}

						}
					}
				});
	}

	/**
	 * Every item click closes both pop-ups and resets the sort label color before the click is
	 * handled.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		tvclassifysell.setTextColor(getResources().getColor(R.color.text_black));
		flsell.setVisibility(View.GONE);
		rlsell.setVisibility(View.GONE);
		flprice.setVisibility(View.GONE);
		rlprice.setVisibility(View.GONE);
		switch (parent.getId()) {
		case R.id.lvclassify:

			Intent intent = new Intent(ClassifyProductListActivity.this,
					ClassifyProductActivity.class);
			// The position indexes the shared list directly, so the list and adapter must stay in
			// step.
			intent.putExtra("productId", list.get(position).getProductId());
			startActivity(intent);

			break;
		// A sort row is matched by its label text, not by position: the five labels map to col 1
		// to 5 in menu order. Any pick restarts at page 1.
		case R.id.lvsell:
			sell = position;

			pageIndex = 1;
			if (parent.getAdapter().getItem(position).toString().equals(getString(R.string.priceh2l))) {

				col = 1;

			} else if (parent.getAdapter().getItem(position).toString().equals(getString(R.string.pricel2h))) {

				col = 2;
			} else if (parent.getAdapter().getItem(position).toString().equals(getString(R.string.sales_volumeh2l))) {
				
				col = 3;
			} else if (parent.getAdapter().getItem(position).toString().equals(getString(R.string.sales_volumel2h))) {

				col = 4;
			} else if (parent.getAdapter().getItem(position).toString().equals(getString(R.string.recent_product))) {
				
				col = 5;
			}
			
			customerSearchProducts();
			break;
		// In the shop menu, "shop" uses the account's city ids and "nearby" uses its location ids.
		// If the needed ids are empty, a toast is shown and break leaves the switch without
		// searching.
		case R.id.lvprice:
			classify = position;

			pageIndex = 1;
			if (parent.getAdapter().getItem(position).toString().equals(getString(R.string.shop))) {

				if (BaseApplication.accountInfo.getCityIds() == null || TextUtils.isEmpty(BaseApplication.accountInfo.getCityIds())) {
					ShowToastCenterUtil.showToast(activity,
							getString(R.string.no_normal));
					break;
				}

				// The ids are replaced only when the current filter has more than one id. For
				// example, "3,7" counts 2 and is replaced, while a single id "5" is kept.
				int length = spitString(accountIdssb);
				if (length > 1) {
					accountIdssb = BaseApplication.accountInfo.getCityIds();	
				}
			} else if (parent.getAdapter().getItem(position).toString().equals(getString(R.string.nearby))) {
				
				if (BaseApplication.accountInfo.getLocationIds() == null || TextUtils.isEmpty(BaseApplication.accountInfo.getLocationIds())) {
					ShowToastCenterUtil.showToast(activity,
							getString(R.string.no_buttonshop));
					break;
				}

				int length = spitString(accountIdssb);
				if (length > 1) {
					accountIdssb = BaseApplication.accountInfo.getLocationIds();	
				}
			}
			customerSearchProducts();
			break;
		}

	}

	/**
	 * Counts comma-separated ids, returning 0 for null or empty. For example, "1,2,3" gives 3.
	 */
	private int spitString(String accountIds) {
		int i = 0;
		if (accountIds != null && !TextUtils.isEmpty(accountIds)) {
			i = accountIds.split(",").length;
		}
		return i;
	}

	private class ClassifyProductListReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {

			if (Adapter_Action.equals(intent.getAction())) {
				if (ShopCart.getInstance().getGoodsCount() <= 99 && ShopCart.getInstance().getGoodsCount() > 0) {
					tvshopcart.setVisibility(View.VISIBLE);
					tvshopcart.setText(ShopCart.getInstance().getGoodsCount()
							+ "");
				} else if (ShopCart.getInstance().getGoodsCount() > 99) {
					tvshopcart.setVisibility(View.VISIBLE);
					tvshopcart.setText("99+");
				} else if (ShopCart.getInstance().getGoodsCount() == 0) {
					tvshopcart.setVisibility(View.GONE);
				}
			}

			// Switches the list to one account: it takes the name as the title, resets the
			// category to 1, clears the keyword and restarts at page 1. A missing accountId extra
			// becomes "0".
			if ("cn.evlelio.buttonshop.classifyproductlistactivity".equals(intent.getAction())) {
				int receiverId = intent.getIntExtra("accountId", 0);
				String accountName = intent.getStringExtra("accountName");
				tvclassifyproduct.setText("");
				tvclassifyproduct.setText(accountName);

				accountIdssb = String.valueOf(receiverId);
				categoryId = 1;
				list.clear();
				pageIndex = 1;
				keyword = "";
				customerSearchProducts();
			}

		}
	}

	/**
	 * Unregisters the local receiver before the activity is torn down, so broadcasts no longer
	 * touch released views.
	 */
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();

		finish();
	}

	/**
	 * Loads the next page when scrolling stops with the last row visible. For example, with 10
	 * rows loaded and row 9 visible, pageIndex goes from 1 to 2 and the results are appended,
	 * since hadClear is false.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lvclassify.getLastVisiblePosition() == (adapter.getCount() - 1)) {
			pageIndex++;
			customerSearchProducts();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}	
	
	/**
	 * The action that makes the receiver refresh the cart badge; it is registered in onCreate next
	 * to the activity's own action.
	 */
	public static final String Adapter_Action = "cn.evlelio.buttonshop.classifyproductlistactivity.fragmentadapter";

}
