/*
 * Robolectric tests of the home tab, run against the test shop server that TestShop starts. Each
 * test builds MainTabActivity, takes the intent held by its HOME tab spec and builds HomeActivity
 * from that intent. It then waits until the shop grid, the campaign list and the banner pager all
 * have adapters, and checks what they show against the JSON in the shop field. Taps are checked by
 * popping the next started intent and reading its component and extras. Tests that edit the shop
 * JSON put it back in finally blocks, so the data matches for the tests that follow.
 */
package cn.evlelio.buttonshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.activity.CampaignListActivity;
import cn.evlelio.buttonshop.activity.CitySelectActivity;
import cn.evlelio.buttonshop.activity.ClassifyProductListActivity;
import cn.evlelio.buttonshop.activity.HomeActivity;
import cn.evlelio.buttonshop.activity.MainTabActivity;
import cn.evlelio.buttonshop.activity.MarketListActivity;
import cn.evlelio.buttonshop.activity.WebViewActivity;
import cn.evlelio.buttonshop.bean.AccountInfo;
import cn.evlelio.buttonshop.bean.Campaign;
import cn.evlelio.buttonshop.bean.SearchRequestParams;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The JSON tree the server answers from, as the refusal test shows by removing keys from it
	 * and getting refusals; expected values are read from it rather than written out.
	 */
	private final JsonObject shop = TestShop.start().shop();

	/**
	 * Runs before each test. HomeActivity.locationId is static, so a city chosen in one test would
	 * otherwise carry into the next, while these tests expect city 1, the all-cities choice that
	 * accountIds(1) treats as everything.
	 */
	@Before
	public void freshProcess() {
		HomeActivity.locationId = 1; // a static: as it is when the app starts
	}

	/** The first tab, built from the intent MainTabActivity gives it. */
	private static HomeActivity home() {
		// setup() runs create, start and resume, so the tab host and its specs exist before they
		// are read.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The HOME spec's content intent is read through the shadows, so HomeActivity gets the
		// same extras MainTabActivity put in it.
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(MainTabActivity.HOME)).getContentAsIntent();
		return Robolectric.buildActivity(HomeActivity.class, tab).setup().get();
	}

	private static HomeActivity loadedHome() {
		HomeActivity home = home();
		// The screen fills in stages, so the test waits for all three adapters and for the account
		// ids in BaseApplication.accountInfo; waiting on only one of them would let assertions run
		// against a half-filled screen.
		TestShop.waitFor("the home data", () -> grid(home).getAdapter() != null && list(home).getAdapter() != null
				&& pager(home).getAdapter() != null && BaseApplication.accountInfo.getAccountIds() != null);
		return home;
	}

	private static AdapterView<?> grid(Activity home) {
		return (AdapterView<?>) home.findViewById(R.id.home_mark_gridview);
	}

	private static ListView list(Activity home) {
		return (ListView) home.findViewById(R.id.home_list_lv);
	}

	private static ViewPager pager(Activity home) {
		return (ViewPager) home.findViewById(R.id.banners_viewpager);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Each call consumes one started intent from the shadow, so two calls check two successive
	 * starts in order; if nothing was started the intent is null and the next line throws, which
	 * fails the test.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void tapCell(Activity home, int position) {
		// The click passes the position as both position and id and goes through the grid's item
		// click listener; getChildAt needs the cell to have been laid out by setup.
		grid(home).performItemClick(grid(home).getChildAt(position), position, position);
	}

	/** The comma list of the ids of the server's shops in a city (1: all). */
	private String accountIds(long cityId) {
		// Ids keep the order of the server's accounts array and are joined with commas and no
		// leading comma; for instance accounts 101 and 102 in city 1 and 201 in city 3 give "201"
		// for 3 and "101,102,201" for 1.
		StringBuilder ids = new StringBuilder();
		for (JsonElement account : shop.getAsJsonArray("accounts")) {
			if (cityId == 1 || account.getAsJsonObject().get("cityId").getAsLong() == cityId) {
				ids.append(ids.length() == 0 ? "" : ",").append(account.getAsJsonObject().get("accountId").getAsLong());
			}
		}
		return ids.toString();
	}

	/** Which dot is highlighted; fails unless exactly one is. */
	private static int highlightedDot(Activity home) {
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.banner_ind_linear);
		int found = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			BitmapDrawable dot = (BitmapDrawable) ((ImageView) dots.getChildAt(i)).getDrawable();
			// The drawables are told apart by the resource id their bitmap was created from, which
			// the bitmap shadow records.
			int res = shadowOf(dot.getBitmap()).getCreatedFromResId();
			// A highlight is accepted only while none has been found yet, so two highlighted dots,
			// or a dot with any other drawable, fail here.
			assertTrue(res == R.drawable.dot_normal || (res == R.drawable.dot_highlight && found < 0));
			found = res == R.drawable.dot_highlight ? i : found;
		}
		// Returns -1 when there are no dots or none is highlighted.
		return found;
	}

	@Test
	public void firstRunShowsAllCitiesBannersRunningCampaignsWithProductsAndShops() {
		HomeActivity home = loadedHome();
		// On a first run the city label reads "全国", and the same name, together with every shop
		// id, is saved to shared preferences.
		assertEquals("全国", ((TextView) home.findViewById(R.id.cityselect)).getText().toString());
		AccountInfo stored = SharedPreferencesUtil.getAccountInfo(home);
		assertEquals(accountIds(1), stored.getAccountIds());
		assertEquals("全国", stored.getCityName());

		int banners = shop.getAsJsonArray("banners").size();
		assertEquals(banners, pager(home).getAdapter().getCount());
		assertEquals(banners, ((ViewGroup) home.findViewById(R.id.banner_ind_linear)).getChildCount());
		// Right after loading, the first banner is current, so dot 0 is the highlighted one.
		assertEquals(0, highlightedDot(home));

		// Campaign 2 runs without products and is left out; campaign 3 has ended.
		assertEquals(1, list(home).getAdapter().getCount());
		JsonObject campaign = shop.getAsJsonArray("campaigns").get(0).getAsJsonObject();
		View row = list(home).getChildAt(0);
		// The row shows only the first three characters of the name; the city test covers a name
		// that is shorter than that.
		assertEquals(campaign.get("campaign_name").getAsString().substring(0, 3), text(row, R.id.camp_campname_tv));
		assertEquals(campaign.get("content").getAsString(), text(row, R.id.camp_campcontent_tv));
		// Each pair holds a price slot and its original-price slot; the campaign's first three
		// products fill the pairs in order, each value prefixed with "￥".
		int[][] slots = { { R.id.camp_campaign1_price, R.id.camp_campaign1_origprice },
				{ R.id.camp_campaign2_price, R.id.camp_campaign2_origprice },
				{ R.id.camp_campaign3_price, R.id.camp_campaign3_origprice } };
		for (int i = 0; i < 3; i++) {
			JsonObject product = campaign.getAsJsonArray("products").get(i).getAsJsonObject();
			assertEquals("￥" + product.get("campaignPrice").getAsString(), text(row, slots[i][0]));
			assertEquals("￥" + product.get("originalPrice").getAsString(), text(row, slots[i][1]));
		}

		int shops = accountIds(1).split(",").length;
		// One grid cell per shop plus a trailing "全部" cell; with n shops that last cell sits at
		// index n.
		assertEquals(shops + 1, grid(home).getAdapter().getCount());
		assertEquals("王府井百货", text(grid(home).getChildAt(0), R.id.category_protextview));
		assertEquals("全部", text(grid(home).getChildAt(shops), R.id.category_protextview));
	}

	@Test
	public void homeTapsOpenSearchShopsMarketListCampaignScannerAndCityChoice() {
		HomeActivity home = loadedHome();
		// The search box starts the product list with a SearchRequestParams serialized in the
		// "categoryPro" extra, and fromString parses it back.
		home.findViewById(R.id.home_serch_tv).performClick();
		SearchRequestParams search = SearchRequestParams.fromString(SearchRequestParams.class,
				next(home, ClassifyProductListActivity.class).getStringExtra("categoryPro"));
		assertEquals(accountIds(1), search.getAccountIds());
		// The keyword sent is the literal "search_word", scoped to every shop id.
		assertEquals("search_word", search.getKeyWord());

		tapCell(home, 0); // 王府井百货, account type 1
		SearchRequestParams shopProducts = SearchRequestParams.fromString(SearchRequestParams.class,
				next(home, ClassifyProductListActivity.class).getStringExtra("categoryPro"));
		// A type 1 shop opens its own products, with the search narrowed to its id alone.
		assertEquals("101", shopProducts.getAccountIds());
		assertEquals("王府井百货", shopProducts.getAccountName());
		tapCell(home, 1); // 三里屯便利店, account type 3
		// A type 3 shop opens a web page at its url instead of the product list.
		assertEquals("http://shop.example/102", next(home, WebViewActivity.class).getStringExtra("url"));
		tapCell(home, grid(home).getAdapter().getCount() - 1);
		// The trailing cell passes the current locationId; the default of 0 would expose a missing
		// extra.
		assertEquals(1, next(home, MarketListActivity.class).getLongExtra("locationId", 0));

		// Tapping a product slot in a campaign row opens that campaign's list, carrying the
		// Campaign object and the city id.
		list(home).getChildAt(0).findViewById(R.id.camp_pro2_linear).performClick();
		Intent campaign = next(home, CampaignListActivity.class);
		assertEquals(1, ((Campaign) campaign.getSerializableExtra("CampContent")).getCampaign_id());
		assertEquals(1, campaign.getLongExtra("cityId", 0));

		home.findViewById(R.id.home_scan_code_iv).performClick();
		next(home, CaptureActivity.class);
		home.findViewById(R.id.cityselect).performClick();
		next(home, CitySelectActivity.class);
	}

	@Test
	public void chosenCityClosesTheChoiceAndHomeLoadsThatCity() {
		// This home is built, left to finish its loading through settle(), and destroyed before
		// any city is chosen; its label is checked at the end to show that a closed home is not
		// updated.
		ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
		TestShop.settle();
		HomeActivity gone = closed.destroy().get();
		HomeActivity home = loadedHome();
		home.findViewById(R.id.cityselect).performClick();
		CitySelectActivity choice = Robolectric.buildActivity(CitySelectActivity.class,
				next(home, CitySelectActivity.class)).setup().get();
		ListView cities = (ListView) choice.findViewById(R.id.city_show_lv);
		// The count is one more than the server's cities because "全国" comes first, so "上海" ends up
		// at position 2.
		int count = shop.getAsJsonArray("cities").size() + 1;
		TestShop.waitFor("the cities", () -> cities.getAdapter() != null && cities.getChildCount() == count);
		assertEquals("全国", text(cities.getChildAt(0), R.id.city_item_tv));
		assertEquals("上海", text(cities.getChildAt(2), R.id.city_item_tv));

		// Kept so the wait below can tell that the campaign list got a new adapter after the
		// choice.
		Object campaigns = list(home).getAdapter();
		JsonObject campaign = shop.getAsJsonArray("campaigns").get(0).getAsJsonObject();
		String name = campaign.get("campaign_name").getAsString();
		campaign.addProperty("campaign_name", "秒杀"); // shorter than the three characters a row shows
		// The finally block puts the real name back, so a failed wait cannot leave the shortened
		// name in the server data.
		try {
			cities.performItemClick(cities.getChildAt(2), 2, 2); // 上海
			// The city list closes itself as soon as a city is picked.
			assertTrue(choice.isFinishing());
			// Three grid cells means two shops plus the trailing cell, and one pager page means
			// one banner in that city.
			TestShop.waitFor("上海's home", () -> "上海".equals(SharedPreferencesUtil.getAccountInfo(home).getCityName())
					&& grid(home).getAdapter().getCount() == 3 && pager(home).getAdapter().getCount() == 1
					&& list(home).getAdapter() != campaigns);
		} finally {
			campaign.addProperty("campaign_name", name);
		}
		assertEquals("上海", ((TextView) home.findViewById(R.id.cityselect)).getText().toString());
		assertEquals("全国", ((TextView) gone.findViewById(R.id.cityselect)).getText().toString()); // closed: not told
		AccountInfo stored = SharedPreferencesUtil.getAccountInfo(home);
		assertEquals(3, stored.getCityId());
		assertEquals(accountIds(3), stored.getAccountIds());
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.banner_ind_linear)).getChildCount());
		View row = list(home).getAdapter().getView(0, null, list(home)); // only its product of 上海
		assertEquals("秒杀", text(row, R.id.camp_campname_tv));
		// The one product in this city fills the first slot with ￥35, and the second slot is left
		// empty.
		assertEquals("￥35", text(row, R.id.camp_campaign1_price));
		assertEquals("", text(row, R.id.camp_campaign2_price));
		// The view is taken straight from the adapter, so the check does not depend on the grid
		// having been laid out again.
		assertEquals("南京路商城", text(grid(home).getAdapter().getView(0, null, grid(home)), R.id.category_protextview));
	}

	@Test
	public void marketListShowsEachClassWithItsMarketsWhichOpenPageOrProducts() {
		HomeActivity home = loadedHome();
		tapCell(home, grid(home).getAdapter().getCount() - 1);
		MarketListActivity markets = Robolectric.buildActivity(MarketListActivity.class,
				next(home, MarketListActivity.class)).setup().get();
		ViewGroup rows = (ViewGroup) markets.findViewById(R.id.market_container_liner);
		// The test waits for both class rows and for the second row's markets, which are filled in
		// after the row itself appears.
		TestShop.waitFor("the markets", () -> rows.getChildCount() == 2
				&& ((ViewGroup) rows.getChildAt(1).findViewById(R.id.hori_container_linear)).getChildCount() > 0);
		ViewGroup stores = (ViewGroup) rows.getChildAt(0).findViewById(R.id.hori_container_linear);
		ViewGroup malls = (ViewGroup) rows.getChildAt(1).findViewById(R.id.hori_container_linear);
		// Each row begins with its class name, here "百货商场", followed by the markets of that class
		// in order.
		String[] storeNames = { "百货商场", "王府井百货", "西湖银泰" };
		assertEquals(storeNames.length, stores.getChildCount());
		for (int i = 0; i < storeNames.length; i++) {
			assertEquals(storeNames[i], text(stores.getChildAt(i), R.id.marketname_tv));
		}
		assertEquals(2, malls.getChildCount());
		assertEquals("购物中心", text(malls.getChildAt(0), R.id.marketname_tv));
		assertEquals("南京路商城", text(malls.getChildAt(1), R.id.marketname_tv));

		stores.getChildAt(1).performClick(); // no url: the shop's products
		assertEquals("101", SearchRequestParams.fromString(SearchRequestParams.class,
				next(markets, ClassifyProductListActivity.class).getStringExtra("categoryPro")).getAccountIds());
		// A market with a url opens a web page at that url instead of the product list.
		malls.getChildAt(1).performClick();
		assertEquals("http://nanjinglu.example/", next(markets, WebViewActivity.class).getStringExtra("url"));
		markets.findViewById(R.id.market_back_tv).performClick();
		assertTrue(markets.isFinishing());
	}

	@Test
	public void webPageLoadsTheUrlUnderItsTitleAndBackCloses() {
		HomeActivity home = home();
		// goToWebView is static and only needs a context, so the unloaded home is enough to start
		// the page with a url and a title.
		HomeActivity.goToWebView(home, "http://tiantian.example/", "天天商城");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next(home, WebViewActivity.class))
				.setup().get();
		assertEquals("http://tiantian.example/", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("天天商城", ((TextView) page.findViewById(R.id.textView1)).getText().toString());
		page.findViewById(R.id.webview_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void bannerTapOpensItsPage() {
		HomeActivity home = loadedHome();
		// Clicking the first page of the pager opens the first banner's url.
		pager(home).getChildAt(0).performClick();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next(home, WebViewActivity.class))
				.setup().get();
		assertEquals(shop.getAsJsonArray("banners").get(0).getAsJsonObject().get("url").getAsString(),
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void dotsFollowThePagerAndPagesRollOn() {
		HomeActivity home = loadedHome();
		pager(home).setCurrentItem(2);
		// settle() lets the pager's change listener run before the dots are read.
		TestShop.settle();
		assertEquals(2, highlightedDot(home));
		// the timer rolls to the next page ten seconds after the start
		TestShop.waitFor("the roll", () -> pager(home).getCurrentItem() == 3);
		assertEquals(3, highlightedDot(home));
	}

	@Test
	public void serverRefusalsShowTheirMessage() {
		// Both keys are removed so that the campaign request and the market-class request are
		// refused, and their values are kept so they can be put back.
		JsonElement campaigns = shop.remove("campaigns");
		JsonElement classes = shop.remove("marketClasses");
		try {
			HomeActivity home = home();
			// The grid still gets an adapter even though the campaigns were refused.
			TestShop.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null
					&& grid(home).getAdapter() != null);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求有误"));
			// The toast is reset so the next wait only sees a toast raised by the market list.
			ShadowToast.reset();
			tapCell(home, grid(home).getAdapter().getCount() - 1);
			// Building the market list asks the server for the classes that were removed.
			Robolectric.buildActivity(MarketListActivity.class, next(home, MarketListActivity.class)).setup();
			TestShop.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求有误"));
		} finally {
			shop.add("campaigns", campaigns);
			shop.add("marketClasses", classes);
		}
	}
}
