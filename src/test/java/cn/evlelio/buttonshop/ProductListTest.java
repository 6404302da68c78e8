/*
 * Drives the product list activity under Robolectric through search, paging, sorting, shop and
 * nearby filters, the cart badge and the cart button. Shared helpers open a list from a
 * SearchRequestParams intent, read product ids from the adapter, click a row's cart icon and read
 * the badge; ProductPageTest reuses open, products and badge. ShopCart is one instance shared by
 * every test, so @Before empties it, while BaseApplication.accountInfo is static state each test
 * sets for itself. Results arrive after setup returns, so tests wait on conditions with
 * TestShop.waitFor instead of asserting at once.
 */
package cn.evlelio.buttonshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.activity.CategoryActivity;
import cn.evlelio.buttonshop.activity.ClassifyProductListActivity;
import cn.evlelio.buttonshop.activity.MainTabActivity;
import cn.evlelio.buttonshop.activity.WebViewActivity;
import cn.evlelio.buttonshop.bean.AccountInfo;
import cn.evlelio.buttonshop.bean.SearchProduct;
import cn.evlelio.buttonshop.bean.SearchRequestParams;
import cn.evlelio.buttonshop.cart.ShopCart;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {
	static {
		// The static initializer runs once, when the class is loaded, before any test method or
		// activity is built.
		TestShop.start();
	}

	@Before
	public void emptyCart() {
		// Items left by one test would otherwise shift the badge counts and the account-type
		// checks of the next.
		ShopCart.getInstance().clearCart();
	}

	/** The product search as a category or shop opens it; waits for its first page. */
	static ClassifyProductListActivity open(String accountIds) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyProductListActivity.class);
		// accountIds is the second constructor argument: "" leaves the search unscoped, as in the
		// paging test, while "101" or "101,102" scopes it to those shops.
		intent.putExtra("categoryPro", new SearchRequestParams(1, accountIds, "", "", "").toJsonString());
		ClassifyProductListActivity list = Robolectric.buildActivity(ClassifyProductListActivity.class, intent).setup().get();
		// Returning only after the adapter holds a row lets callers read position 0 at once; a
		// search with no products would make this wait fail.
		TestShop.waitFor("the products", () -> products(list).getCount() > 0);
		return list;
	}

	static ListView products(ClassifyProductListActivity list) {
		return (ListView) list.findViewById(R.id.lvclassify);
	}

	static int id(ClassifyProductListActivity list, int position) {
		// The id comes from the adapter's model object, not a row view, so it works for positions
		// that have no child view yet.
		return ((SearchProduct) products(list).getAdapter().getItem(position)).getProductId();
	}

	/** Clicks the cart icon in the row of the product. */
	static void addToCart(ClassifyProductListActivity list, int productId) {
		ListView products = products(list);
		// Without populateItems the ListView has no child views and getChildAt would return null;
		// every row whose id matches gets clicked.
		shadowOf(products).populateItems();
		for (int i = 0; i < products.getCount(); i++) {
			if (id(list, i) == productId) {
				products.getChildAt(i).findViewById(R.id.ivfragmentshopcart).performClick();
			}
		}
		// Idling the main looper runs the work the click posted, so a badge read after this
		// returns sees the new count.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The cart badge's number, or "hidden" when the cart is empty. */
	static String badge(ClassifyProductListActivity list) {
		TextView badge = (TextView) list.findViewById(R.id.camplist_shop_cart);
		// Returning "hidden" instead of the leftover text keeps an empty cart apart from a visible
		// "0".
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "hidden";
	}

	private static void scrollToEnd(ClassifyProductListActivity list, int count) {
		ListView products = products(list);
		shadowOf(products).populateItems();
		// A touch-scroll followed by idle, with all rows laid out, is the gesture end that the
		// list answers by asking for the next page.
		shadowOf(products).getOnScrollListener().onScrollStateChanged(products, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		shadowOf(products).getOnScrollListener().onScrollStateChanged(products, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// count is the total after one more page, for example 10 on page one plus 6 gives 16.
		TestShop.waitFor("the next page", () -> products.getCount() == count);
		TestShop.settle(); // one gesture asks for one page: no empty third page
		// An extra request would come back empty and show the no-more-products toast, so its
		// absence proves one page per gesture.
		assertNotEquals(list.getString(R.string.nomoreprodu), ShadowToast.getTextOfLatestToast());
	}

	private static void choose(ClassifyProductListActivity list, int tab, int popupList, int position) {
		list.findViewById(tab).performClick();
		// The popup list must be showing after the tab click, as a user would see it, before an
		// item is chosen.
		assertTrue(list.findViewById(popupList).isShown());
		shadowOf((ListView) list.findViewById(popupList)).performItemClick(position);
	}

	@Test
	public void searchBoxWaitsForAKeyword() {
		// A fresh static AccountInfo is set before the category page is built, so no ids from an
		// earlier test remain.
		BaseApplication.accountInfo = new AccountInfo();
		BaseApplication.accountInfo.setCityIds("101,102,103");
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		category.findViewById(R.id.category_serch_tv).performClick();
		// The list is built from the very intent the category search box starts, so it begins
		// without a keyword.
		Intent intent = shadowOf(category).getNextStartedActivity();
		ClassifyProductListActivity list = Robolectric.buildActivity(ClassifyProductListActivity.class, intent).setup().get();
		TestShop.settle();
		// Without a keyword nothing is loaded.
		assertEquals(0, products(list).getCount());
		EditText search = (EditText) list.findViewById(R.id.etsearch);
		// Searching with an empty box only shows the empty-input toast.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("你输入的内容为空，请重新输入", ShadowToast.getTextOfLatestToast());
		search.setText("苹果");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The keyword matches exactly two products, 1001 listed before 1009.
		TestShop.waitFor("the apples", () -> products(list).getCount() == 2);
		assertEquals(1001, id(list, 0));
		assertEquals(1009, id(list, 1));
	}

	@Test
	public void endLoadsTheNextPageAndEachSortReloadsPageOne() {
		ClassifyProductListActivity list = open("");
		// Page one holds 10 products; scrolling to the end brings the total to 16, so page two
		// holds 6.
		assertEquals(10, products(list).getCount());
		scrollToEnd(list, 16);
		// col 5 newest, 4 sales low to high, 3 sales high to low, 2 price low to high, 1 high to low
		int[] firsts = { 1007, 1010, 1006, 1015, 1016 };
		for (int i = 4; i >= 0; i--) {
			choose(list, R.id.tvclassifysell, R.id.lvsell, i);
			int first = firsts[i];
			// Requiring exactly 10 rows proves each sort reloads page one instead of appending to
			// the 16 already shown.
			TestShop.waitFor("sort " + (i + 1), () -> products(list).getCount() == 10 && id(list, 0) == first);
		}
	}

	@Test
	public void shopAndNearbyFiltersNeedTheirShopsAndReloadPageOne() {
		AccountInfo info = new AccountInfo();
		info.setCityIds("101,201,301");
		BaseApplication.accountInfo = info;
		// The list is scoped to the ids this account reports.
		ClassifyProductListActivity list = open(info.getAccountIds());
		// This account's search spans two pages with 12 products in all.
		scrollToEnd(list, 12);
		choose(list, R.id.tvclassifyprice, R.id.lvprice, 1);
		// Position 1 of the price popup, the nearby filter, refuses with the no-shop toast while
		// no location ids are set.
		assertEquals(list.getString(R.string.no_buttonshop), ShadowToast.getTextOfLatestToast());
		info.setArraylocationIds("102,103");
		choose(list, R.id.tvclassifyprice, R.id.lvprice, 1);
		// With 102 and 103 set, the nearby filter reloads just their two products, 1004 before
		// 1003.
		TestShop.waitFor("the nearby products", () -> products(list).getCount() == 2);
		assertEquals(1004, id(list, 0));
		assertEquals(1003, id(list, 1));
		info.setBylocationIds("101,103"); // the located shops join the address book's, each once
		// "101,103" merged with "102,103" keeps 103 once, which gives "101,102,103".
		assertEquals("101,102,103", info.getLocationIds());
		choose(list, R.id.tvclassifyprice, R.id.lvprice, 0);
		// Position 0 reloads page one, 10 rows, for the account's shops.
		TestShop.waitFor("the shops' products", () -> products(list).getCount() == 10);
		info.setCityIds("");
		choose(list, R.id.tvclassifyprice, R.id.lvprice, 0);
		// With cityIds emptied, position 0 refuses with the no_normal toast instead of searching.
		assertEquals(list.getString(R.string.no_normal), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cartIconsFillTheBadgeAndTheCartButtonOpensTheCartPage() throws Exception {
		String userId = TestShop.login("13900050001").getData().getUserId();
		Intent closed = new Intent(RuntimeEnvironment.getApplication(), ClassifyProductListActivity.class)
				.putExtra("categoryPro", new SearchRequestParams(1, "101", "", "", "").toJsonString());
		// This list is set up and then destroyed; its badge is read at the end to show it ignores
		// later cart changes.
		ClassifyProductListActivity gone = Robolectric.buildActivity(ClassifyProductListActivity.class, closed).setup().destroy().get();
		ClassifyProductListActivity list = open("101");
		assertEquals("hidden", badge(list));
		addToCart(list, 1001);
		addToCart(list, 1009);
		assertEquals("2", badge(list));
		// After 1001 and 1009 the badge reads 2; 96 more of 1001 make 98, one click makes 99, and
		// the next click makes 100, shown as "99+".
		ShopCart.getInstance().addProduct(1001, 1, 96);
		addToCart(list, 1001);
		assertEquals("99", badge(list));
		addToCart(list, 1001);
		assertEquals("99+", badge(list));
		assertEquals("hidden", badge(gone)); // a closed list no longer hears the cart
		list.findViewById(R.id.camplist_shop_cart2).performClick();
		// The cart page starts only after the click has returned, hence the wait.
		TestShop.waitFor("the cart page", () -> shadowOf(list).peekNextStartedActivity() != null);
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The url must be the cart address, this user's id and a cartKey of "cart" plus digits;
		// escaping "?" makes the regex match it literally.
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url")
				.matches(Constants.Go_to_ShopCart.replace("?", "\\?") + "userId=" + userId + "&cartKey=cart\\d+"));
	}

	@Test
	public void anotherAccountTypeEmptiesTheCartAndType3OpensThePreview() throws Exception {
		String userId = TestShop.login("13900050002").getData().getUserId();
		ClassifyProductListActivity list = open("101,102");
		addToCart(list, 1001);
		addToCart(list, 1003);
		// Adding 1003 after 1001 mixes account types, so the cart is emptied and the toast shown
		// instead of the item added.
		assertEquals(list.getString(R.string.accounttype_notequal), ShadowToast.getTextOfLatestToast());
		assertEquals("hidden", badge(list));
		assertEquals(0, ShopCart.getInstance().getProductList().size());
		// On the now empty cart 1003 goes in, and the badge reads 1.
		addToCart(list, 1003);
		assertEquals("1", badge(list));
		list.findViewById(R.id.camplist_shop_cart2).performClick();
		TestShop.waitFor("the cart preview", () -> shadowOf(list).peekNextStartedActivity() != null);
		// With 1003 in the cart the button opens the preview address instead of the cart address.
		assertTrue(shadowOf(list).getNextStartedActivity().getStringExtra("url")
				.startsWith(Constants.Go_to_ShopCart_Preview + "userId=" + userId + "&cartKey=cart"));
	}

	@Test
	public void cartButtonRefusesWithoutLoginOrItems() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Clearing the stored user before the list opens leaves no one logged in.
		SharedPreferencesUtil.cleanUserInfo(main);
		ClassifyProductListActivity list = open("101");
		addToCart(list, 1001);
		list.findViewById(R.id.camplist_shop_cart2).performClick();
		assertEquals(list.getString(R.string.needlogin), ShadowToast.getTextOfLatestToast());
		// Without a login the cart button toasts, finishes the list and switches the main screen
		// to the MYSELF tab.
		assertTrue(list.isFinishing());
		assertEquals(MainTabActivity.MYSELF, main.getTabHost().getCurrentTabTag());

		TestShop.login("13900050003");
		ShopCart.getInstance().clearCart();
		// A fresh list after login, with nothing in the cart.
		ClassifyProductListActivity again = open("101");
		again.findViewById(R.id.camplist_shop_cart2).performClick();
		assertEquals(list.getString(R.string.cart_noitem), ShadowToast.getTextOfLatestToast());
		// Letting pending work run first means the null check also covers a late start.
		TestShop.settle();
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
