/*
 * Shows a shopping cart built from a serialized map of accounts to campaign products, lets the
 * user change quantities and choose a delivery address, and submits the order over HTTP. onCreate
 * turns each account's products into order lines with quantity one and a per-account shipping
 * charge. initViews then gives the product map to a CartAdapter along with a ShopCartOperater
 * whose callbacks edit the shared orderProductMap and refresh counts and totals. Paying needs an
 * address and at least one order line, builds a SubmitOrder from orderProductMap and posts it. A
 * successful reply opens a payment page in a web view.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.adapter.CartAdapter;
import cn.evlelio.buttonshop.bean.Account;
import cn.evlelio.buttonshop.bean.AddressInfo;
import cn.evlelio.buttonshop.bean.CampProduct;
import cn.evlelio.buttonshop.bean.Campaign;
import cn.evlelio.buttonshop.bean.CartItem;
import cn.evlelio.buttonshop.bean.OrderProducts;
import cn.evlelio.buttonshop.bean.SubmitOrder;
import cn.evlelio.buttonshop.bean.SubmitResult;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class ShopCartActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key under which the caller must put the HashMap of accounts to product lists;
	 * onCreate casts it and iterates it without a null check.
	 */
	public static final String PRODUCTMAP = "PRODUCTMAP";
	private TextView address_tv;
	private TextView shopcart_pay;
	private TextView back;
	private TextView total_price;
	private UserInfo loginedUser;
	private AddressInfo addressInfo;
	private String payType = "1";
	private HashMap<Account, ArrayList<CampProduct>> productMap = new HashMap<Account, ArrayList<CampProduct>>();// 显示在购物清单中的产品信息
	/**
	 * Keyed by the same Account objects as productMap; the adapter callbacks change these lists in
	 * place, so pay submits whatever quantities the cart holds at that moment.
	 */
	private HashMap<Account, ArrayList<OrderProducts>> orderProductMap = new HashMap<Account, ArrayList<OrderProducts>>();// 提交至订单中的产品信息
	private Campaign campaign;
	private ListView cart_lv;
	/**
	 * Request code that onActivityResult matches to recognise the address editor's reply.
	 */
	private static final int AddressReqCode = 222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcart);
		// The stored user is dereferenced on the next line, so this screen expects a logged-in
		// user to be saved already.
		loginedUser = SharedPreferencesUtil.getUserInfo(this);
		addressInfo = loginedUser.getAddressInfo();
		productMap = (HashMap<Account, ArrayList<CampProduct>>) this
				.getIntent().getSerializableExtra(PRODUCTMAP);
		Set<Account> keySet = productMap.keySet();
		Iterator<Account> it = keySet.iterator();
		while (it.hasNext()) {
			Account account = it.next();
			ArrayList<CampProduct> campProducts = productMap.get(account);
			// orderProductMap starts empty and each key is visited once, so this lookup normally
			// yields null and a fresh list.
			ArrayList<OrderProducts> orderList = orderProductMap.get(account);
			if (orderList == null)
				orderList = new ArrayList<OrderProducts>();
			// Per-account subtotal; every product counts once at its campaign price, matching the
			// quantity of one set on each line.
			float realPay = 0;
			float shipping = 0;
			for (CampProduct campProduct : campProducts) {
				OrderProducts orderProduct = new OrderProducts();
				orderProduct.setAccountId(account.getId() + "");
				orderProduct.setId(campProduct.getProductId() + "");
				orderProduct.setNum(1);
				orderProduct.setPrice(campProduct.getCampaignPrice() + "");
				orderList.add(orderProduct);
				realPay += campProduct.getCampaignPrice() * 1;
			}
			// Shipping applies when the subtotal is at or below the account's cost threshold, e.g.
			// products at 20 and 15 with cost 50 and shipping 8 give 35, so every line gets
			// shipping "8.0"; with cost 30 every line gets "0.0".
			if (realPay <= account.getCost())
				shipping = account.getShipping();

			for (OrderProducts orderProducts : orderList) {
				orderProducts.setShipping(shipping + "");
			}
			orderProductMap.put(account, orderList);
		}
		// The campaign supplies the campaign id when paying, so the "CampContent" extra must be
		// present.
		campaign = (Campaign) getIntent().getSerializableExtra("CampContent");
		// Runs after orderProductMap is filled because the adapter callbacks read it while binding
		// rows.
		initViews();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.address_tv:
			Intent intent = new Intent(this, AddressEditActivity.class);
			startActivityForResult(intent, AddressReqCode);
			break;
		case R.id.shopcart_pay:
			// The address is checked before the cart contents, so with neither the user only sees
			// the address prompt.
			if (addressInfo == null) {
				ShowToastCenterUtil.showToast(this,
						getString(R.string.save_address_please));
				return;
			}
			if (getProdMapSize(orderProductMap) == 0) {
				// 购物车没有商品哦
				ShowToastCenterUtil.showToast(this,
						getString(R.string.cart_nocount));
				return;
			}

			SubmitOrder submitOrder = new SubmitOrder();
			submitOrder.setCampaignId(campaign.getCampaign_id() + "");
			submitOrder.setDelivery(addressInfo);
			submitOrder.setUserId(loginedUser.getData().getUserId());
			submitOrder.setOrderProducts(orderProductMap);
			// Two scaled random values add up to a number in [0, 10000), so the cast gives 0 to
			// 9999.
			int r = (int) (Math.random() * 9000 + Math.random() * 1000);

			submitOrder.setVerifyCode(r + "");
			submit_Order(submitOrder);
			break;
		default:
			break;
		}
	}

	/**
	 * Counts order lines across all accounts, not quantities; onItemDecrease removes lines that
	 * reach zero, so a result of zero means nothing is left to order.
	 */
	private int getProdMapSize(
			HashMap<Account, ArrayList<OrderProducts>> productMap) {
		int size = 0;
		Collection<ArrayList<OrderProducts>> values = productMap.values();
		for (ArrayList<OrderProducts> orderList : values) {
			size += orderList.size();
		}
		return size;
	}

	/**
	 * Posts submitOrder.toJsonString() as a UTF-8 JSON body to Constants.Submit_Order through
	 * AsyncNet, passing the submitOrder string resource, and handles the reply in onConnectSucc.
	 */
	private void submit_Order(SubmitOrder submitOrder) {
		HttpPost httpPost = new HttpPost(
				Constants.Submit_Order);
		httpPost.addHeader("Content-Type", "application/json;charset=UTF-8");
		try {
			StringEntity entity = new StringEntity(submitOrder.toJsonString(),
					"UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		AsyncNet
				.getAsyncNet()
				.excute(httpPost, this, getString(R.string.submitOrder),
						new AsyncNet.AsyncNetCallback() {
							@Override
							public void onConnectSucc(String succStr) {
								// An empty body or the literal text "null" is treated as a failed
								// submission.
								if (TextUtils.isEmpty(succStr)
										|| succStr.equals("null"))
									ShowToastCenterUtil
											.showToast(
													activity,
													activity.getString(R.string.submitOrderFail));
								else {
									SubmitResult submitResult = SubmitResult
											.fromString(SubmitResult.class,
													succStr);
									if (submitResult == null) {
										ShowToastCenterUtil
												.showToast(
														activity,
														activity.getString(R.string.submitOrderFail));
									} else if (!submitResult.isSuccess()) {
										ShowToastCenterUtil.showToast(
												activity,
												submitResult.getMessage());
									} else {
										// The payment page needs both pay_sn and user_phone from
										// the reply; if either is empty the generic failure toast
										// is shown.
										if (!TextUtils.isEmpty(submitResult
												.getData().getPay_sn())
												&& !TextUtils
														.isEmpty(submitResult
																.getData()
																.getUser_phone())) {
											String pay_sn = submitResult
													.getData().getPay_sn();
											// The query string is built by plain concatenation of
											// the two reply fields and opened through
											// HomeActivity.goToWebView.
											String payUrl = "https://203.0.113.116:9977/qm_pay/"
													+ "?pay_sn=" + pay_sn
													+ "&user_phone="
													+ submitResult.getData()
															.getUser_phone();
											HomeActivity.goToWebView(activity,
													payUrl, "");
										} else
											ShowToastCenterUtil
													.showToast(
															activity,
															activity.getString(R.string.submitOrderFail));
									}
								}
							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the address request is handled; a cancelled edit keeps the
		// previous address.
		if (AddressReqCode == requestCode && resultCode == RESULT_OK) {
			addressInfo = (AddressInfo) data
					.getSerializableExtra("AddressBundle");
			// Saving the user with the new address means the next cart screen starts with it
			// already filled in.
			loginedUser.setAddressInfo(addressInfo);
			SharedPreferencesUtil.saveUserInfo(this, loginedUser);
			initAddressInfo(addressInfo);
		}
	}

	private void initAddressInfo(AddressInfo addressInfo) {
		address_tv.setText(addressInfo.toString());
	}

	@Override
	protected void onResume() {
		// Sizes the list to all its rows each time the screen resumes, after initViews has set the
		// adapter.
		setListViewHeight(cart_lv);
		super.onResume();
	}

	/**
	 * 动态设置ListView的高度
	 */
	public void setListViewHeight(ListView listView) {
		// Without an adapter there are no rows to measure, so the layout is left untouched.
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		if (listAdapter == null) {
			return;
		}
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row view is inflated fresh with no recycled view and measured with unspecified
			// size constraints.
			View listItem = listAdapter.getView(i, null, listView);
			try {
				listItem.measure(0, 0); // 计算子项View的宽高
			} catch (Exception e) {
				e.printStackTrace();
			}
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度+
			// Each row's top and bottom padding are also added to the running total.
			totalHeight += listItem.getPaddingBottom()
					+ listItem.getPaddingTop();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Worked example: three rows measuring 60 with padding 5 and 5 give 210, and two dividers
		// of height 2 add 4, so the height becomes 214.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Finds the views, shows any stored address, wires the three click targets, and builds the
	 * adapter from CartItem.parseCartItems(productMap) with callbacks that work on
	 * orderProductMap.
	 */
	@Override
	protected boolean initViews() {
		back = (TextView) findViewById(R.id.back);
		address_tv = (TextView) findViewById(R.id.address_tv);
		shopcart_pay = (TextView) findViewById(R.id.shopcart_pay);
		if (loginedUser != null && loginedUser.getAddressInfo() != null)
			initAddressInfo(loginedUser.getAddressInfo());
		total_price = (TextView) findViewById(R.id.total_price);

		back.setOnClickListener(this);
		shopcart_pay.setOnClickListener(this);
		address_tv.setOnClickListener(this);
		cart_lv = (ListView) findViewById(R.id.cart_lv);
		// Rows come from productMap while counts come from orderProductMap, so a product stays
		// listed with a count of 0 after its order line is removed.
		CartAdapter cartAdapter = new CartAdapter(
				CartItem.parseCartItems(productMap), activity,
				new ShopCartOperater() {

					@Override
					public void onItemDecrease(Account account,
							CampProduct item, TextView itemCnt) {
						ArrayList<OrderProducts> orderList = orderProductMap
								.get(account);
						// Lowers the first matching line by one, e.g. 2 becomes 1 and only the
						// label changes, while 1 becomes 0 and the line is removed; the return
						// right after removal ends the loop over the list being changed. A product
						// with no line changes nothing.
						if (orderList != null && orderList.size() > 0) {
							for (OrderProducts orderProducts : orderList) {
								if (orderProducts.getId() == item
										.getProductId()) {
									int cnt = orderProducts.getNum();
									if (cnt > 0) {
										cnt--;
										orderProducts.setNum(cnt);
										if (cnt == 0) {
											orderList.remove(orderProducts);
										}
										itemCnt.setText(cnt + "");
										return;
									}
								}
							}
						}
					}

					@Override
					public void onItemAdd(Account account, CampProduct item,
							TextView itemCnt) {
						ArrayList<OrderProducts> orderList = orderProductMap
								.get(account);
						// A matching line goes up by one unless the new count exceeds the user's
						// limit or the stock, e.g. a user limit of 3 at count 3 shows a toast and
						// keeps 3. With no matching line, control falls through and a new line is
						// added.
						if (orderList != null && orderList.size() > 0) {
							for (OrderProducts orderProducts : orderList) {
								if (orderProducts.getId() == item
										.getProductId()) {
									int cnt = orderProducts.getNum();
									if (cnt > 0) {
										cnt++;
										if (cnt > item.getUserNum()) {
											ShowToastCenterUtil
													.showToast(
															ShopCartActivity.this,
															getString(R.string.overusernum));
											return;
										}
										if(cnt>item.getProductNum()){
											ShowToastCenterUtil
											.showToast(
													ShopCartActivity.this,
													getString(R.string.overproductnum));
											return;
										}
										orderProducts.setNum(cnt);
										itemCnt.setText(cnt + "");
										return;
									}
								}
							}
						} else {
							orderList = new ArrayList<OrderProducts>();
							orderProductMap.put(account, orderList);
						}
						// The new line has no shipping set yet; recount fills it in for every line
						// of the account.
						OrderProducts orderP = new OrderProducts();
						orderP.setAccountId(item.getAccountId() + "");
						orderP.setId(item.getProductId() + "");
						orderP.setNum(1);
						orderList.add(orderP);
						orderP.setPrice(item.getCampaignPrice() + "");
						itemCnt.setText("1");
					}

					@Override
					public void initItemCnt(Account account,
							CampProduct campProduct, TextView item_cnt_tv) {
						ArrayList<OrderProducts> orderList = orderProductMap
								.get(account);
						// Shows the quantity of the matching order line, or 0 when the account has
						// no lines or none for this product.
						if (orderList == null || orderList.size() <= 0) {
							item_cnt_tv.setText("0");
						} else {
							for (OrderProducts orderProducts : orderList) {
								if (orderProducts.getId() == campProduct
										.getProductId()) {
									int cnt = orderProducts.getNum();
									item_cnt_tv.setText(cnt + "");
									return;
								}
							}
							item_cnt_tv.setText("0");
						}
					}

					@Override
					public void recount(Account account,
							TextView realPay_tv, TextView shipping_tv) {
						// Account subtotal is the sum of num times price; below the cost threshold
						// shipping is added, e.g. 2 at 10 plus 1 at 15 with cost 50 and shipping 8
						// gives 35, shown as 43 with shipping 8.
						float realPay = 0;
						ArrayList<OrderProducts> orderList = orderProductMap
								.get(account);
						if (orderList == null || orderList.size() <= 0) {
							realPay_tv.setText(realPay + "元");
							shipping_tv.setText("");
						} else {
							for (OrderProducts orderProducts : orderList) {
								realPay += orderProducts.getNum()
										* orderProducts.getPrice();
							}
							float shipping = 0;
							if (realPay < account.getCost()) {
								realPay += account.getShipping();
								shipping = account.getShipping();
								shipping_tv
										.setText(String
												.format(getString(R.string.shipping),
														account.getShipping()));
							} else {
								shipping_tv
										.setText(getString(R.string.noShipping));
								shipping = 0;
							}
							// 更新各个产品的运费
							for (OrderProducts orderProducts : orderList) {
								orderProducts.setShipping(shipping + "");
							}
							realPay_tv.setText(realPay + "元");
						}

						// 整个订单的总金额
						Set<Account> accounts = orderProductMap.keySet();
						float totalPay = 0;
						float totalShipping = 0;
						for (Account orderAccount : accounts) {
							boolean ishavShipping = false;
							orderList = orderProductMap.get(orderAccount);
							if (orderList != null && orderList.size() > 0) {
								for (OrderProducts orderProducts : orderList) {
									totalPay += orderProducts.getNum()
											* orderProducts.getPrice();
									if (!ishavShipping) {
										totalPay += orderProducts
												.getShipping();
										totalShipping += orderProducts
												.getShipping();
										ishavShipping = true;
									}
								}
							}
						}
						total_price.setText(totalPay + "元(运费" + totalShipping
								+ "元)");
					}
				});
		cart_lv.setAdapter(cartAdapter);
		return false;
	}

	/**
	 * Callbacks the cart rows invoke with the row's account, product and label views; the
	 * implementation in initViews updates orderProductMap and writes the new text into those
	 * views.
	 */
	public interface ShopCartOperater {
		void onItemDecrease(Account account, CampProduct item,
				TextView itemCnt);

		void onItemAdd(Account account, CampProduct item, TextView itemCnt);

		void recount(Account account, TextView realPay_tv, TextView shipping_tv);

		void initItemCnt(Account account, CampProduct campProduct,
				TextView item_cnt_tv);
	}
}
