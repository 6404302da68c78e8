/*
 * Drives the campaign list, shop cart, address editor and pay page with Robolectric against the
 * ShopServer from TestShop. Results are read from views, toasts and started intents. Each test
 * logs in a fresh phone through login, then reaches its screen with openList or cart. Steps whose
 * result arrives asynchronously are polled with TestShop.waitFor, while purely local UI changes
 * are settled by idling the main looper.
 */
package cn.evlelio.buttonshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import cn.evlelio.buttonshop.activity.AddressEditActivity;
import cn.evlelio.buttonshop.activity.CampaignListActivity;
import cn.evlelio.buttonshop.activity.MainTabActivity;
import cn.evlelio.buttonshop.activity.ShopCartActivity;
import cn.evlelio.buttonshop.activity.WebViewActivity;
import cn.evlelio.buttonshop.bean.Account;
import cn.evlelio.buttonshop.bean.AddressInfo;
import cn.evlelio.buttonshop.bean.CampProduct;
import cn.evlelio.buttonshop.bean.Campaign;
import cn.evlelio.buttonshop.bean.Campaigns;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.util.MD5;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Campaign list, shop cart, delivery address and order, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CampaignCartTest {
	/**
	 * Shared by every test in the class. Tests that change its shop data restore it in finally
	 * blocks, so later tests see the original stock.
	 */
	private static final ShopServer server = TestShop.start();
	/**
	 * Static so the count carries across the new instance JUnit makes for each test, giving every
	 * login a number the server has not seen.
	 */
	private static int users;
	private final Context app = RuntimeEnvironment.getApplication();
	private String phone;

	/** Registers a new user through the server and keeps it as the logged-in user. */
	private UserInfo login() throws Exception {
		// %04d pads the counter to four digits, so the third login ends in 0003 and every phone
		// has the same length.
		phone = String.format("1390006%04d", ++users);
		return TestShop.login(phone);
	}

	/** The campaign list as home's CampignAdapter opens it, with its first page shown. */
	private CampaignListActivity openList() throws Exception {
		// The first active campaign for city 1 is fetched and put into the intent, together with
		// the city id the list screen reads.
		Campaign campaign = Campaigns.fromString(Campaigns.class,
				TestShop.post("campaign/get_active_campaigns", "{\"cityId\":1}")).getData().get(0);
		assertEquals(1, campaign.getCampaign_id());
		Intent intent = new Intent(app, CampaignListActivity.class);
		intent.putExtra("CampContent", campaign);
		intent.putExtra("cityId", 1L);
		CampaignListActivity list = Robolectric.buildActivity(CampaignListActivity.class, intent).setup().get();
		ListView lv = list.findViewById(R.id.camplist_prod_lv);
		// The count includes the image header at position 0, so six entries means the first page
		// of products has arrived.
		TestShop.waitFor("the first page", () -> lv.getCount() == 6);
		return list;
	}

	/** The row (list item or cart product) that shows the product of that name. */
	private static View row(Activity activity, String name) {
		// A ListView only has views for rows currently laid out, so the loop first scrolls to the
		// matching item and idles the looper. Position 0 is the header and is skipped. Screens
		// without this list, such as the cart, pass the null check and go straight to the text
		// search.
		ListView lv = activity.findViewById(R.id.camplist_prod_lv);
		for (int i = 1; lv != null && i < lv.getCount(); i++) {
			if (name.equals(((CampProduct) lv.getItemAtPosition(i)).getProductName())) {
				lv.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any view in the window, so only the product name view is
		// taken. The walk then climbs parents until the next one up is the list or the cart's
		// product container, which gives that row's top view.
		activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view.getId() == R.id.product_name_tv) {
				View row = view;
				while (((View) row.getParent()).getId() != R.id.camplist_prod_lv
						&& ((View) row.getParent()).getId() != R.id.product_cart_linear) {
					row = (View) row.getParent();
				}
				return row;
			}
		}
		throw new AssertionError("no row for " + name);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void add(CampaignListActivity list, String name, String count) {
		row(list, name).findViewById(R.id.add_to_cart).performClick();
		// The cart button shows the count as "(n)" only after the add completes asynchronously, so
		// it is polled rather than read at once.
		TestShop.waitFor(name + " in the cart", () -> text(list.getWindow().getDecorView(), R.id.camplist_shop_cart).equals(count));
	}

	/** The shop cart opened from the campaign list's cart button after adding these products. */
	private ShopCartActivity cart(String... names) throws Exception {
		CampaignListActivity list = openList();
		for (int i = 0; i < names.length; i++) {
			// Each add waits for the count to grow by one, so the names must be distinct products.
			// Two names wait for "(1)" and then "(2)".
			add(list, names[i], "(" + (i + 1) + ")");
		}
		list.findViewById(R.id.camplist_shop_cart).performClick();
		// Robolectric only records the started intent, so the cart activity is built from it by
		// hand and then idled.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ShopCartActivity.class.getName(), next.getComponent().getClassName());
		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return cart;
	}

	private static void click(ShopCartActivity cart, String name, int button) {
		row(cart, name).findViewById(button).performClick();
	}

	/** The cart row of the seller of that product: its sum and shipping. */
	private static String seller(ShopCartActivity cart, String name) {
		// The product row sits two levels below its seller's row. Seller name, sum and shipping
		// are joined with "|" so one comparison checks all three.
		View sellerRow = (View) row(cart, name).getParent().getParent();
		return text(sellerRow, R.id.saler) + "|" + text(sellerRow, R.id.realPay_tv) + "|" + text(sellerRow, R.id.shipping);
	}

	private static String total(ShopCartActivity cart) {
		return text(cart.getWindow().getDecorView(), R.id.total_price);
	}

	/** Opens the address screen from the cart's address line, fills it in and confirms. */
	private static AddressEditActivity editAddress(ShopCartActivity cart, int province, int city) {
		cart.findViewById(R.id.address_tv).performClick();
		// The address line starts the editor for a result, and its intent is taken from the
		// for-result queue.
		ShadowActivity.IntentForResult forResult = shadowOf(cart).getNextStartedActivityForResult();
		shadowOf(cart).getNextStartedActivity(); // off the list, for the screens the cart starts next
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, forResult.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) edit.findViewById(R.id.target_name_et)).setText("张三");
		((TextView) edit.findViewById(R.id.phonenum_et)).setText("13900060000");
		((TextView) edit.findViewById(R.id.detail_et)).setText("文三路1号");
		edit.findViewById(R.id.female_cb).performClick();
		((Spinner) edit.findViewById(R.id.province_sp)).setSelection(province);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) edit.findViewById(R.id.city_sp)).setSelection(city);
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.confirm_btn).performClick();
		// Robolectric does not deliver the finished editor's result to the cart, so the result
		// code is checked and then handed over by hand.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(cart).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		return edit;
	}

	@Test
	public void campaignListPagesAndFillsTheCart() throws Exception {
		login();
		CampaignListActivity list = openList();
		ListView lv = list.findViewById(R.id.camplist_prod_lv);
		// Position 0 is an image header, so the first product's row is child 1.
		assertTrue(shadowOf(lv).getHeaderViews().get(0) instanceof ImageView);
		assertEquals("烟台苹果礼盒", text(lv.getChildAt(1), R.id.product_name_tv));
		lv.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		// Setting the selection fires no scroll callback here, so the test calls the list's own
		// listener with SCROLL_STATE_IDLE to ask for the next page.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestShop.waitFor("the second page", () -> lv.getCount() == 8);
		lv.setSelection(7);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// At the last row, another idle scroll asks for a page the server no longer has, and the
		// end is reported only by a toast.
		TestShop.waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();

		add(list, "烟台苹果礼盒", "(1)");
		add(list, "曲奇礼罐", "(2)");
		View cookies = row(list, "曲奇礼罐");
		// After an add, the row hides its add button. Removing drops the count back by one and
		// swaps the buttons back.
		assertEquals(View.GONE, cookies.findViewById(R.id.add_to_cart).getVisibility());
		cookies.findViewById(R.id.remove_from_cart).performClick();
		assertEquals("(1)", text(list.getWindow().getDecorView(), R.id.camplist_shop_cart));
		assertEquals(View.VISIBLE, cookies.findViewById(R.id.add_to_cart).getVisibility());
		assertEquals(View.GONE, cookies.findViewById(R.id.remove_from_cart).getVisibility());

		list.findViewById(R.id.camplist_shop_cart).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		// The cart receives its products as a serializable map from seller account to that
		// seller's products, read straight from the started intent.
		@SuppressWarnings("unchecked")
		HashMap<Account, ArrayList<CampProduct>> map = (HashMap<Account, ArrayList<CampProduct>>) next
				.getSerializableExtra(ShopCartActivity.PRODUCTMAP);
		Account account = map.keySet().iterator().next();
		assertEquals(1, map.size());
		assertEquals(101, account.getId());
		assertEquals(5001, map.get(account).get(0).getProductId());
		assertEquals(3, map.get(account).get(0).getUserNum());
	}

	@Test
	public void addAndCartNeedALoggedInUserAndTheCartAProduct() throws Exception {
		// Clears the user both in the file and in BaseApplication.userInfo, so the screens see
		// nobody logged in.
		SharedPreferencesUtil.cleanUserInfo(app);
		// MainTabActivity is set up first, so its static tabHost exists when a refused action
		// switches to the "myself" tab.
		Robolectric.buildActivity(MainTabActivity.class).setup();
		CampaignListActivity list = openList();
		list.findViewById(R.id.camplist_shop_cart).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("myself", MainTabActivity.tabHost.getCurrentTabTag());
		assertTrue(list.isFinishing());

		MainTabActivity.tabHost.setCurrentTabByTag("home");
		// Resetting the toast ensures the next check cannot pass on the earlier message.
		ShadowToast.reset();
		list = openList();
		row(list, "烟台苹果礼盒").findViewById(R.id.add_to_cart).performClick();
		// A refused add changes no count, so there is nothing for waitFor to poll; the test
		// settles and then reads the toast.
		TestShop.settle();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("myself", MainTabActivity.tabHost.getCurrentTabTag());
		assertTrue(list.isFinishing());
		assertEquals(View.VISIBLE, row(list, "烟台苹果礼盒").findViewById(R.id.add_to_cart).getVisibility());

		login();
		list = openList();
		// Logged in but with nothing added, the cart button only toasts and starts no activity.
		list.findViewById(R.id.camplist_shop_cart).performClick();
		assertEquals("购物车还是空的", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void addIsRefusedWhenTheUserReachedTheLimit() throws Exception {
		UserInfo user = login();
		// An order for one unit of product 5005 is placed directly at the server for this user.
		// The later add of that product is then refused with the limit toast.
		TestShop.post("campaign/submit_order", "{\"campaignId\":\"1\",\"userId\":\"" + user.getData().getUserId()
				+ "\",\"delivery\":{\"regionCode\":\"110000,110100\"},\"orderProducts\":{\"a\":[{\"id\":\"5005\",\"num\":\"1\"}]}}");
		CampaignListActivity list = openList();
		row(list, "坚果礼包").findViewById(R.id.add_to_cart).performClick();
		TestShop.waitFor("the limit toast", () -> "超出限购数量".equals(ShadowToast.getTextOfLatestToast()));
		// "(0)" shows that nothing entered the cart.
		assertEquals("(0)", text(list.getWindow().getDecorView(), R.id.camplist_shop_cart));
		assertEquals(View.VISIBLE, row(list, "坚果礼包").findViewById(R.id.add_to_cart).getVisibility());
	}

	@Test
	public void cartShowsSellersAndFollowsCountsWithShippingBelowCost() throws Exception {
		login();
		ShopCartActivity cart = cart("烟台苹果礼盒", "洗衣液套装");
		// One cart row per seller, since the two products come from different sellers.
		assertEquals(2, ((ListView) cart.findViewById(R.id.cart_lv)).getChildCount());
		assertEquals("商家：王府井百货|35.9元|运费6.0元", seller(cart, "烟台苹果礼盒"));
		assertEquals("商家：南京路商城|45.0元|运费10.0元", seller(cart, "洗衣液套装"));
		// Each seller sum includes its shipping: 29.9 + 6.0 = 35.9 and 35.0 + 10.0 = 45.0. The
		// total is 35.9 + 45.0 = 80.9, with the shipping 6.0 + 10.0 = 16.0 shown beside it.
		assertEquals("80.9元(运费16.0元)", total(cart));

		click(cart, "烟台苹果礼盒", R.id.add_item_btn);
		assertEquals("2", text(row(cart, "烟台苹果礼盒"), R.id.item_cnt_tv));
		// Two units cost 2 x 29.9 = 59.8, and this seller's shipping is then dropped. The total
		// becomes 59.8 + 45.0 = 104.8, leaving only the other seller's 10.0 shipping.
		assertEquals("商家：王府井百货|59.8元|免运费", seller(cart, "烟台苹果礼盒"));
		assertEquals("104.8元(运费10.0元)", total(cart));
	}

	@Test
	public void plusAndMinusKeepWithinLimitAndStock() throws Exception {
		login();
		ShopCartActivity cart = cart("烟台苹果礼盒", "洗衣液套装");
		// Plus on this product is refused with the stock toast and its count stays 1.
		click(cart, "洗衣液套装", R.id.add_item_btn);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(row(cart, "洗衣液套装"), R.id.item_cnt_tv));
		// Three pluses on the first product are tried, but the count stops at 3, so the last press
		// hits the purchase limit.
		for (int i = 0; i < 3; i++) {
			click(cart, "烟台苹果礼盒", R.id.add_item_btn);
		}
		assertEquals("超出限购数量", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(row(cart, "烟台苹果礼盒"), R.id.item_cnt_tv));

		// Two minuses take the count from 1 to 0 and not below. A seller with nothing left shows
		// 0.0 and no shipping text. The total 89.7 is 3 x 29.9, with no shipping since three units
		// carry none.
		click(cart, "洗衣液套装", R.id.decrease_item_btn);
		click(cart, "洗衣液套装", R.id.decrease_item_btn);
		assertEquals("0", text(row(cart, "洗衣液套装"), R.id.item_cnt_tv));
		assertEquals("商家：南京路商城|0.0元|", seller(cart, "洗衣液套装"));
		assertEquals("89.7元(运费0.0元)", total(cart));
	}

	@Test
	public void addressFromTheCartIsShownKeptAndFilledInAgain() throws Exception {
		login();
		ShopCartActivity cart = cart("烟台苹果礼盒");
		// Province index 2 and city index 1 pick the second city of that province. The address
		// line and the stored region code then reflect it.
		AddressEditActivity edit = editAddress(cart, 2, 1);
		assertEquals("[杭州市, 宁波市, 温州市]", citiesOf(edit));
		assertEquals("张三  13900060000\n浙江 宁波市 文三路1号", text(cart.getWindow().getDecorView(), R.id.address_tv));
		// The confirmed address is also kept in the stored user, with the province and city codes
		// joined by a comma.
		assertEquals("330000,330200", SharedPreferencesUtil.getUserInfo(app).getAddressInfo().getRegionCode());

		// Opening the editor again prefills it from the stored address, including the radio button
		// and both spinners.
		cart.findViewById(R.id.address_tv).performClick();
		Intent again = shadowOf(cart).getNextStartedActivityForResult().intent;
		edit = Robolectric.buildActivity(AddressEditActivity.class, again).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三", text(edit.getWindow().getDecorView(), R.id.target_name_et));
		assertTrue(((RadioButton) edit.findViewById(R.id.female_cb)).isChecked());
		assertEquals("浙江", ((Spinner) edit.findViewById(R.id.province_sp)).getSelectedItem());
		assertEquals("宁波市", ((Spinner) edit.findViewById(R.id.city_sp)).getSelectedItem());
		((Spinner) edit.findViewById(R.id.city_sp)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.confirm_btn).performClick();
		// Changing only the city changes the region name to the same province and the new city.
		assertEquals("浙江,温州市", ((cn.evlelio.buttonshop.bean.AddressInfo) shadowOf(edit).getResultIntent()
				.getSerializableExtra(AddressEditActivity.AddressBundle)).getRegionName());
	}

	@Test
	public void aKeptAddressWithoutARegionTakesTheShownProvinceAndCity() throws Exception {
		UserInfo user = login();
		// The stored address has no region, so the editor confirms with the spinners' initial
		// province and city.
		AddressInfo kept = new AddressInfo();
		kept.setName("张三");
		kept.setDeliveryPhone(phone);
		kept.setAddressDetail("文三路1号");
		user.setAddressInfo(kept);
		SharedPreferencesUtil.saveUserInfo(app, user);
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.confirm_btn).performClick();
		AddressInfo saved = (AddressInfo) shadowOf(edit).getResultIntent()
				.getSerializableExtra(AddressEditActivity.AddressBundle);
		// Codes and names are each joined province first, city second, with a comma.
		assertEquals("110000,110100 北京,北京市", saved.getRegionCode() + " " + saved.getRegionName());
	}

	/**
	 * Lists the city spinner's items in adapter order, formatted like a Java list, e.g. "[a, b,
	 * c]".
	 */
	private static String citiesOf(AddressEditActivity edit) {
		Spinner city = edit.findViewById(R.id.city_sp);
		ArrayList<Object> names = new ArrayList<Object>();
		for (int i = 0; i < city.getAdapter().getCount(); i++) {
			names.add(city.getAdapter().getItem(i));
		}
		return names.toString();
	}

	@Test
	public void eachBadAddressFieldIsRefused() throws Exception {
		login();
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Each case breaks one field and names the toast it expects: an empty name, a five-digit
		// phone, and a detail of one space, which is refused like an empty one.
		String[][] cases = { { "", "13900060000", "文三路", "收货人姓名为1到16个字" },
				{ "张三", "12345", "文三路", "请输入正确的电话号码" },
				{ "张三", "13900060000", " ", "详细地址为1到50个字" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			((TextView) edit.findViewById(R.id.target_name_et)).setText(c[0]);
			((TextView) edit.findViewById(R.id.phonenum_et)).setText(c[1]);
			((TextView) edit.findViewById(R.id.detail_et)).setText(c[2]);
			edit.findViewById(R.id.confirm_btn).performClick();
			// The assertion message names the failing case, and the editor must stay open after
			// each refusal.
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], ShadowToast.getTextOfLatestToast());
			assertFalse(edit.isFinishing());
		}
		((TextView) edit.findViewById(R.id.phonenum_et)).setText("0571-87060006");
		((TextView) edit.findViewById(R.id.detail_et)).setText("文三路");
		edit.findViewById(R.id.confirm_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	@Test
	public void payOrdersAndKeepsTheAddressAtTheServer() throws Exception {
		UserInfo user = login();
		ShopCartActivity cart = cart("烟台苹果礼盒", "曲奇礼罐");
		click(cart, "烟台苹果礼盒", R.id.add_item_btn);
		// Indices 0 and 0 pick the first province and city, whose region the server's address book
		// later holds.
		editAddress(cart, 0, 0);
		cart.findViewById(R.id.shopcart_pay).performClick();
		// Paying goes through the server, so the test polls until the pay page has been started.
		TestShop.waitFor("the pay page", () -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent pay = shadowOf(cart).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
		// The pay URL must end with a pay number of PAY plus eight digits and this user's phone.
		assertTrue(pay.getStringExtra("url"), pay.getStringExtra("url").matches("https://.*\\?pay_sn=PAY\\d{8}&user_phone=" + phone));

		String userId = user.getData().getUserId();
		// history_orders needs an access token: the MD5 of the server's current time followed by
		// the phone. The time is therefore fetched first.
		String curTime = JsonParser.parseString(TestShop.post("user/sync_datetime", "{}")).getAsJsonObject()
				.getAsJsonObject("Data").get("curTime").getAsString();
		JsonArray orders = JsonParser.parseString(TestShop.post("user/history_orders", "{\"userId\":\"" + userId
				+ "\",\"pageIndex\":1,\"accessToken\":\"" + MD5.getMD5(curTime + phone) + "\"}"))
				.getAsJsonObject().getAsJsonArray("Data");
		assertEquals(2, orders.size());
		String all = orders.toString();
		// The first product's order shows a count of 2 from the extra plus, at its unit price.
		assertTrue(all, all.contains("\"productName\":\"烟台苹果礼盒\",\"productPic\":\"c5001.jpg\",\"productPrice\":29.9,\"productCnt\":2"));
		assertTrue(all, all.contains("曲奇礼罐"));
		JsonObject address = JsonParser.parseString(TestShop.post("v2/get_address_book", "{\"userId\":\"" + userId + "\"}"))
				.getAsJsonObject().getAsJsonArray("Data").get(0).getAsJsonObject();
		assertTrue(address.get("address").getAsString(), address.get("address").getAsString()
				.contains("\"regionCode\":\"110000,110100\",\"regionName\":\"北京,北京市\",\"addressDetail\":\"文三路1号\""));
	}

	@Test
	public void payIsRefusedWithoutAddressOrProductsAndShowsTheServersMessage() throws Exception {
		login();
		ShopCartActivity cart = cart("烟台苹果礼盒");
		// Without an address, the pay button only toasts.
		cart.findViewById(R.id.shopcart_pay).performClick();
		assertEquals("请先填写收货地址", ShadowToast.getTextOfLatestToast());

		editAddress(cart, 0, 0);
		// The first product's stock is set to 0 in the server's live shop data, so the server
		// refuses the order with its own message naming the product. The finally block puts the
		// stock back for the other tests.
		JsonObject apples = server.shop().getAsJsonArray("campaigns").get(0).getAsJsonObject()
				.getAsJsonArray("products").get(0).getAsJsonObject();
		int stock = apples.get("productNum").getAsInt();
		apples.addProperty("productNum", 0);
		try {
			cart.findViewById(R.id.shopcart_pay).performClick();
			TestShop.waitFor("the refusal", () -> "烟台苹果礼盒库存不足".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			apples.addProperty("productNum", stock);
		}
		// Taking the only product to 0 leaves the cart empty, and pay is refused at once with no
		// page started.
		click(cart, "烟台苹果礼盒", R.id.decrease_item_btn);
		cart.findViewById(R.id.shopcart_pay).performClick();
		assertEquals("购物车没有商品哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).getNextStartedActivity());
	}
}
