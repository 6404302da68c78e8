/*
 * Shows one campaign's products in a paged list and keeps a local selection of chosen products
 * grouped by account. onCreate reads the campaign and city from the intent and builds the banner
 * header. It then calls get_accounts, which loads the campaign's accounts; only when that succeeds
 * does get_products load the first page, and later pages load when the list is scrolled to the
 * bottom. The adapter's add callback posts each product to the server cart and, on success,
 * records it in productMap under the account whose id matches the product's accountId. The cart
 * button hands productMap and the campaign to ShopCartActivity.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.adapter.CartProductAdapter;
import cn.evlelio.buttonshop.adapter.ProductAdapter;
import cn.evlelio.buttonshop.bean.Account;
import cn.evlelio.buttonshop.bean.AddCartCampaignResult;
import cn.evlelio.buttonshop.bean.AddCartResult;
import cn.evlelio.buttonshop.bean.CampProduct;
import cn.evlelio.buttonshop.bean.Campaign;
import cn.evlelio.buttonshop.bean.CampaignAccount;
import cn.evlelio.buttonshop.bean.CampaignProducts;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which the Campaign arrives; onClick forwards the campaign under the
	 * same literal key to ShopCartActivity.
	 */
	public final static String CampContent = "CampContent";
	private TextView back;
	private TextView camplist_shop_cart;
	private ListView camplist_prod_lv;
	private Campaign campaign;
	/**
	 * Set in get_accounts' callback and read by the add, remove and check callbacks. It is always
	 * loaded before those callbacks exist, because get_products only runs after the accounts
	 * response succeeds.
	 */
	private CampaignAccount campaignAccount;
	private UserInfo userInfo;
	private ProductAdapter adapter;
	private long cityId;
	private ImageView bannerImage;

	/**
	 * Next page to request, starting at 1 with five items per page. It is incremented after every
	 * successful page response, including an empty one, so the first call asks for page 1, the
	 * next for page 2, and so on.
	 */
	private int pageIndex = 1;
	private final static int PAGESIZE = 5;
	/**
	 * Chosen products grouped by account. onProdRemove deletes an account once its list is empty,
	 * so every key holds at least one product.
	 */
	private HashMap<Account, ArrayList<CampProduct>> productMap = new HashMap<Account, ArrayList<CampProduct>>();
	/**
	 * Blocks overlapping page requests: it is set in get_products and cleared in the request's
	 * onConnectComp.
	 */
	boolean isGettingProd = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campaignlist);
		userInfo = SharedPreferencesUtil.getUserInfo(CampaignListActivity.this);
		campaign = (Campaign) getIntent().getSerializableExtra(CampContent);
		// Falls back to city 1 when the intent carries no "cityId".
		cityId = getIntent().getLongExtra("cityId", 1);
		if (campaign != null) {
			initViews();
		}

		// Starts the request chain: accounts first, then products.
		get_accounts(campaign);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camplist_shop_cart:
			// When not logged in, shows a toast and switches the main tab host to "myself" before
			// closing. If there is no tab host, the activity stays open.
			if(SharedPreferencesUtil.getLoginedUser(activity)==null){
				ShowToastCenterUtil.showToast(activity, activity.getString(R.string.needlogin)); // 登录显示
				if (MainTabActivity.tabHost != null) {
					MainTabActivity.tabHost.setCurrentTabByTag("myself");
					finish();
				}
				break;
			}
			// An empty selection shows a toast instead of opening the cart.
			if (getProdMapSize(productMap) == 0) {
				ShowToastCenterUtil.showToast(this, getString(R.string.cart_noitem));
				break;
			}
			Intent intent = new Intent(this, ShopCartActivity.class);
			intent.putExtra("PRODUCTMAP", productMap);
			intent.putExtra("CampContent", campaign);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected boolean initViews() {
		back = (TextView) findViewById(R.id.back);
		camplist_shop_cart = (TextView) findViewById(R.id.camplist_shop_cart);
		camplist_shop_cart.setOnClickListener(this);
		back.setOnClickListener(this);

		DisplayImageOptions displayOption = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		camplist_prod_lv = (ListView) findViewById(R.id.camplist_prod_lv);
		bannerImage = new ImageView(this);
		bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The banner becomes the list header, so it takes list position 0 and shifts every
		// product's position by one. It is added here, before any adapter is set.
		camplist_prod_lv.addHeaderView(bannerImage);
		BaseApplication.imageLoader.displayImage(campaign.getBg_image(), bannerImage, displayOption, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Once the bitmap loads, sizes the header to the bitmap's pixel width and height.
				// This is skipped while the view has no layout params.
				if (bannerImage.getLayoutParams() != null && loadedImage != null) {
					bannerImage.getLayoutParams().width = loadedImage.getWidth();
					bannerImage.getLayoutParams().height = loadedImage.getHeight();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Posts cityId and campaignId to the accounts endpoint and stores the parsed result. It
	 * triggers the first product page only when the response reports success; otherwise nothing
	 * more loads.
	 */
	private void get_accounts(final Campaign campaign) {
		// 第一步先获取所有专柜信息
		HttpPost accountsReq = new HttpPost(Constants.Get_accounts);
		accountsReq.addHeader("Content-Type", "application/json;charset=utf-8");

		// 设置请求参数项
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityId", cityId);
			jsonObject.put("campaignId", campaign.getCampaign_id());
			StringEntity stringEntity = new StringEntity(jsonObject.toString());
			stringEntity.setContentType("application/json");
			accountsReq.setEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncNet.getAsyncNet().excute(accountsReq, this, getString(R.string.gettingAccount), new AsyncNet.AsyncNetCallback() {
			@Override
			public void onConnectSucc(String succStr) {
				// 如果请求成功
				if (TextUtils.isEmpty(succStr) || succStr.equals("null")) {
					ShowToastCenterUtil.showToast(activity, activity.getString(R.string.gettingAccoutfail));
					return;
				}
				campaignAccount = CampaignAccount.fromString(CampaignAccount.class, succStr);
				if (campaignAccount.isSuccess())
					get_products(campaign);
			}

		});
	}

	/**
	 * Sums the list sizes across all accounts. For example, two accounts holding 2 and 3 products
	 * give 5, which the cart button shows as "(5)".
	 */
	private int getProdMapSize(HashMap<Account, ArrayList<CampProduct>> productMap) {
		int cout = 0;
		for (ArrayList<CampProduct> arrayList : productMap.values()) {
			cout += arrayList.size();
		}
		return cout;
	}

	private void get_products(final Campaign campaign) {
		// Drops the call while a page request is still outstanding.
		if (isGettingProd) {
			return;
		}
		isGettingProd = true;
		HttpPost productsReq = new HttpPost(Constants.Get_products);
		productsReq.addHeader("Content-Type", "application/json;charset=utf-8");

		// 设置请求参数项
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cityId", cityId);
			jsonObject.put("campaignId", campaign.getCampaign_id());
			// Sends the page number and fixed page size so the server returns one slice per call.
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", PAGESIZE);
			StringEntity stringEntity = new StringEntity(jsonObject.toString());
			stringEntity.setContentType("application/json");
			productsReq.setEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncNet.getAsyncNet().excute(productsReq, this, getString(R.string.gettingProducts), new AsyncNet.AsyncNetCallback() {
			@Override
			public void onConnectSucc(String succStr) {
				if (TextUtils.isEmpty(succStr) || succStr.equals("null")) {
					ShowToastCenterUtil.showToast(activity, activity.getString(R.string.gettingProductsfail));
					return;
				}
				CampaignProducts campaignProducts = CampaignProducts.fromString(CampaignProducts.class, succStr);
				if (campaignProducts.isSuccess()) {
					campaignProducts.getData().trimToSize();
					pageIndex++;
					// An empty page means the end of the list; pageIndex has still been advanced.
					if (campaignProducts.getData().size() == 0) {
						ShowToastCenterUtil.showToast(activity, activity.getString(R.string.nomoreprodu));
					} else {
						// The first non-empty page creates the adapter, its callbacks and the
						// scroll listener. Later pages are appended to that adapter.
						if (adapter == null) {
							adapter = new ProductAdapter(campaignProducts.getData(), activity, new ProdAddLisenter(){

								@Override
								public boolean addProd(final CampProduct campProduct,final CartProductAdapter.ProductViewHolder pHolder) {
									if(SharedPreferencesUtil.getLoginedUser(activity)==null){
										ShowToastCenterUtil.showToast(activity, activity.getString(R.string.needlogin)); // 登录显示
										if (MainTabActivity.tabHost != null) {
											MainTabActivity.tabHost.setCurrentTabByTag("myself");
											finish();
										}

									}
									else {
									HttpPost addCartReq = new HttpPost(Constants.Add_to_cart);
									addCartReq.addHeader("Content-Type", "application/json;charset=utf-8");

									// 设置请求参数项
									JSONObject jsonObject = new JSONObject();
									try {
										// The ids are sent as strings, and the quantity is always
										// "1".
										jsonObject.put("campaignId", campaign.getCampaign_id()+"");
										jsonObject.put("productId", campProduct.getProductId()+"");
										jsonObject.put("userId", userInfo.getData().getUserId());
										jsonObject.put("productNum", "1");
										StringEntity stringEntity = new StringEntity(jsonObject.toString());
										stringEntity.setContentType("application/json");
										addCartReq.setEntity(stringEntity);
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									AsyncNet.getAsyncNet().excute(addCartReq, CampaignListActivity.this, getString(R.string.addingtocart),
											new AsyncNet.AsyncNetCallback() {
												@Override
												public void onConnectSucc(String succStr) {
													if (TextUtils.isEmpty(succStr) || succStr.equals("null")) {
														ShowToastCenterUtil.showToast(activity, activity.getString(R.string.addtocartfail));
														return;
													}
													Log.i("addCartResult", succStr);
													AddCartResult addCartResult = AddCartResult.fromString(AddCartResult.class, succStr);
													if (addCartResult.isSuccess()) {
														AddCartCampaignResult campaignProductResult = addCartResult.getData().getCampaignProduct();
														// A productNum of zero or less from the server shows
														// the over-limit toast and records nothing.
														if (campaignProductResult.getProductNum() > 0) {
															campProduct.setUserNum(campaignProductResult.getProductNum());
															ArrayList<Account> accounts = campaignAccount.getData();
															// Only an account whose id equals the product's
															// accountId receives the product. If no account
															// matches, the map, the count and the buttons stay
															// unchanged.
															for (Account account : accounts) {
																if (account.getId() == campProduct.getAccountId()) {
																	ArrayList<CampProduct> pList = productMap.get(account);
																	if (pList == null) {
																		pList = new ArrayList<CampProduct>();
																		pList.add(campProduct);
																		productMap.put(account, pList);
																	}
																	else {
																		// If a product with the same productId is already
																		// recorded, the method returns before the count and
																		// buttons are updated.
																		for (CampProduct addedProduct : pList) {
																			if (addedProduct.getProductId() == campProduct.getProductId()) {
																				return;
																				
																			}
																		}
																		if (pList.indexOf(campProduct) == -1) {
																			pList.add(campProduct);
																		}
																	}
																	
																	// Refreshes the count label and swaps the row to
																	// show the remove button.
																	camplist_shop_cart.setText("(" + getProdMapSize(productMap) + ")");
																	pHolder.remove_from_cart.setVisibility(View.VISIBLE);
																	pHolder.add_to_cart.setVisibility(View.GONE);
																	return;
																}
															}
														}else {
															ShowToastCenterUtil.showToast(activity, activity.getString(R.string.overusernum));
														}
													}
													else {
														ShowToastCenterUtil.showToast(activity, addCartResult.getMessage());
													}
												}

											});
									}
									return true;
								}

								@Override
								public boolean onProdRemove(CampProduct campProduct) {
									
									if(SharedPreferencesUtil.getLoginedUser(activity)==null){
										ShowToastCenterUtil.showToast(activity, activity.getString(R.string.needlogin)); // 登录显示
										return true;
									}
									else {
										ArrayList<Account> accounts = campaignAccount.getData();
										for (Account account : accounts) {
											if (account.getId() == campProduct.getAccountId()) {
												ArrayList<CampProduct> pList = productMap.get(account);
												if (pList != null) {
													if (pList.indexOf(campProduct) != -1) {
														pList.remove(campProduct);
													}
													// Removes an emptied list so that no account maps to
													// an empty list.
													if (pList.size() == 0) {
														productMap.remove(account);
													}
												}
												camplist_shop_cart.setText("(" + getProdMapSize(productMap) + ")");
												return true;
											}
										}
										
									}
									return false;
								}

								@Override
								public boolean checkBtnFunction(CampProduct campProduct) {
									ArrayList<Account> accounts = campaignAccount.getData();
									for (Account account : accounts) {
										if (account.getId() == campProduct.getAccountId()) {
											ArrayList<CampProduct> pList = productMap.get(account);
											if (pList == null) {
												continue;
											}
											for (CampProduct addedProduct : pList) {
												if (addedProduct.getProductId() == campProduct.getProductId()) {
													return true;
												}
											}
										}
									}
									return false;
								}
								
							});
							camplist_prod_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState) {
									// Loads the next page when scrolling stops and the last
									// visible position reaches getCount() - 1. Because the header
									// takes position 0, with 5 products this passes once position
									// 4, the fourth product, is visible.
									if (!isGettingProd && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
											&& camplist_prod_lv.getLastVisiblePosition() >= adapter.getCount() - 1) {
										get_products(campaign);
									}
								}

								@Override
								public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
								}
							});
							camplist_prod_lv.setAdapter(adapter);
						}
						else {
							adapter.addDatas(campaignProducts.getData());
							adapter.notifyDataSetChanged();
						}
					}

				}
			}

			@Override
			public void onConnectComp() {
				super.onConnectComp();
				// Clears the guard when the request completes, so the next scroll can fetch
				// another page.
				isGettingProd = false;
			}
		});
	}
	
	/**
	 * Callbacks that ProductAdapter receives for adding a product, removing it, and checking
	 * whether it is already chosen.
	 */
	public interface ProdAddLisenter{
		public boolean onProdRemove(CampProduct campProduct);
		public boolean addProd(CampProduct campProduct, CartProductAdapter.ProductViewHolder pHolder);
		public boolean checkBtnFunction(CampProduct campProduct);
	}

}
