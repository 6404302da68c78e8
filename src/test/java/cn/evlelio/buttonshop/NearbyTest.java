/*
 * Robolectric tests of the nearby-shop screens: the BUTTON tab's
 * CopyOfSelectAddressAndNearbyActivity, SelectAddressAndNearbyActivity, NearbyActivity and
 * NearbySearchActivity, along with the bounding box that GpsFactory and GpsUtil compute around a
 * place. Users and their address books are made by posting orders straight to the server. The
 * device position is set through ShadowLocationManager. SERVER.boxes() and SERVER.place() let
 * tests check which shop boxes the screens asked for and which place was recorded for a user.
 * BaseApplication.accountInfo is replaced before each test because the screens write account ids
 * into it.
 */
package cn.evlelio.buttonshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.activity.ClassifyProductListActivity;
import cn.evlelio.buttonshop.activity.CopyOfSelectAddressAndNearbyActivity;
import cn.evlelio.buttonshop.activity.MainTabActivity;
import cn.evlelio.buttonshop.activity.NearbyActivity;
import cn.evlelio.buttonshop.activity.NearbySearchActivity;
import cn.evlelio.buttonshop.activity.SelectAddressAndNearbyActivity;
import cn.evlelio.buttonshop.activity.WebViewActivity;
import cn.evlelio.buttonshop.bean.AccountInfo;
import cn.evlelio.buttonshop.bean.SelectAddres;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.gps.GpsFactory;
import cn.evlelio.buttonshop.util.GpsUtil;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	private static final ShopServer SERVER = TestShop.start();
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A fresh holder for each test, so ids written by one test cannot satisfy the waits of the
	 * next.
	 */
	@Before
	public void homeTabStarted() {
		// The home tab, opened first when the app starts, makes the account ids' holder.
		BaseApplication.accountInfo = new AccountInfo();
	}

	/** Registers and logs in a user; with an address, orders once for delivery in Beijing. */
	private String login(String phone, boolean withAddress) throws IOException {
		// TestShop.login returns the stored user, whose id the orders below need.
		String userId = TestShop.login(phone).getData().getUserId();
		if (withAddress) {
			order(userId, phone, "110000,110100", "北京,北京市");
		}
		return userId;
	}

	/** Orders once for delivery in the region, which puts the address into the user's book. */
	private static void order(String userId, String phone, String regionCode, String regionName) {
		// The address the screens later show is regionName followed by addressDetail, for example
		// "北京,北京市朝阳路1号"; the single line is one unit of 5003 from shop 102 with a shipping charge
		// of 5.
		String order = TestShop.post("campaign/submit_order", "{'campaignId':1,'userId':" + userId
				+ ",'verifyCode':'','delivery':{'name':'张三','deliveryPhone':'" + phone + "','sex':1,'regionCode':'"
				+ regionCode + "','regionName':'" + regionName + "','addressDetail':'朝阳路1号'},"
				+ "'orderProducts':{'102':[{'id':5003,'num':1,'price':19.9,'accountId':102,'shipping':5}]}}");
		// Success is checked in the raw reply text, and the reply itself is the failure message.
		assertTrue(order, order.contains("\"Success\":true"));
	}

	/** The device's place as Android's location service has it. */
	private void devicePlace(boolean gpsOn, double lat, double lon) {
		// Fine location is granted so that reading the position is not refused for lack of
		// permission.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Whether GPS is on is what NearbyActivity checks before asking the user to turn it on.
		manager.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		// The fix is stamped with the current time so it counts as fresh; the GPS test later sets
		// it to 0 to make it stale.
		location.setTime(System.currentTimeMillis());
		manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static CopyOfSelectAddressAndNearbyActivity nearbyTab() {
		Robolectric.buildActivity(MainTabActivity.class).setup();
		Intent tab = shadowOf(shadowOf(MainTabActivity.tabHost).getSpecByTag(MainTabActivity.BUTTON))
				.getContentAsIntent();
		return Robolectric.buildActivity(CopyOfSelectAddressAndNearbyActivity.class, tab).setup().get();
	}

	private static void waitForRows(String what, ListView list, int count) {
		// The adapter count is compared rather than the children, which exist only once laid out.
		TestShop.waitFor(what, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	private static View row(ListView list, int position) {
		// Lays out the rows so getChildAt returns them.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent waitForStart(android.app.Activity activity) {
		// A one-element array holds the intent because a lambda cannot assign a local variable,
		// and the start is awaited because it can follow a server reply.
		Intent[] started = new Intent[1];
		TestShop.waitFor("a started screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void nearbyTabListsTheAddressBookThenTheShopsNearAnAddress() throws IOException {
		login("13900080001", true);
		CopyOfSelectAddressAndNearbyActivity tab = nearbyTab();
		ListView addresses = tab.findViewById(R.id.lvshops);
		// The one address comes from the order that login placed.
		waitForRows("the address book", addresses, 1);
		View address = row(addresses, 0);
		assertEquals("张三", text(address, R.id.tvname));
		assertEquals("13900080001", text(address, R.id.tvphonenumber));
		assertEquals("北京,北京市朝阳路1号", text(address, R.id.tvaddress));
		// After loading the address book, the tab stores the ids of the shops around the
		// addresses, both in memory and in preferences.
		TestShop.waitFor("the account ids around the addresses",
				() -> "101,102,103".equals(BaseApplication.accountInfo.getLocationIds()));
		assertEquals("101,102,103", SharedPreferencesUtil.getAccountInfo(tab).getLocationIds());

		addresses.performItemClick(address, 0, 0);
		ListView shops = tab.findViewById(R.id.lvaddress);
		waitForRows("the shops near the address", shops, 3);
		View shop = row(shops, 0);
		// The row number is shown with two trailing spaces.
		assertEquals("1  ", text(shop, R.id.tvnearbynumber));
		assertEquals("三里屯便利店", text(shop, R.id.tvnearby_shopname));
		assertEquals("20元起送", text(shop, R.id.tvnearby_price));
		assertEquals("7:30-23:05", text(shop, R.id.tvnearby_time));

		shops.performItemClick(shop, 0, 0);
		Intent products = shadowOf(tab).getNextStartedActivity();
		assertEquals(ClassifyProductListActivity.class.getName(), products.getComponent().getClassName());
		// The shop's products open with a search narrowed to that shop's id.
		assertTrue(products.getStringExtra("categoryPro").contains("\"accountIds\":\"102\""));
	}

	@Test
	public void locateTakesTheDevicePlaceAndListsTheShopsAroundIt() {
		CopyOfSelectAddressAndNearbyActivity tab = nearbyTab();
		// The position is set after the tab is built but before the locate button is tapped.
		devicePlace(true, 39.9042, 116.4074);
		View locate = tab.findViewById(R.id.llselect_address_left);
		locate.performClick();
		ListView shops = tab.findViewById(R.id.lvaddress);
		waitForRows("the shops around the place", shops, 3);
		// The exact fix is stored in BaseApplication.myLocation.
		assertEquals(39.9042, BaseApplication.myLocation.getLatitude(), 1e-9);
		assertEquals(116.4074, BaseApplication.myLocation.getLongitude(), 1e-9);
		assertEquals("三里屯便利店", text(row(shops, 0), R.id.tvnearby_shopname));
		TestShop.waitFor("the account ids around the place",
				() -> "101,102,103".equals(BaseApplication.accountInfo.getBylocationIds()));
		// The left button takes the ordernofinish background and the right one orderbutton,
		// marking the left as the chosen side.
		assertEquals(R.drawable.ordernofinish, shadowOf(locate.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.orderbutton,
				shadowOf(tab.findViewById(R.id.llselect_address_right).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theBoxSentReachesThreeKilometresAroundThePlace() {
		// The arguments are longitude first, then latitude.
		int[] box = GpsFactory.getLongtitudeAndLatitude(116.4074, 39.9042);
		// maxLat, minLat, maxLong, minLong in degrees x 10000; 0.027 degrees (3 km) north and south,
		// 0.035 degrees (3 km at this latitude) east and west.
		assertEquals(399311, box[0]);
		// For example, the latitude 399042 plus 269 gives 399311 and minus 270 gives 398772; the
		// longitude 1164074 plus 351 gives 1164425 and minus 352 gives 1163722.
		assertEquals(398772, box[1]);
		assertEquals(1164425, box[2]);
		assertEquals(1163722, box[3]);
		// GpsUtil must give the same four values as doubles, with no difference allowed.
		assertArrayEquals(new double[] { box[0], box[1], box[2], box[3] },
				GpsUtil.getLongtitudeAndLatitude(116.4074, 39.9042), 0);

		// Four kilometres south of the shops, none is inside the box.
		CopyOfSelectAddressAndNearbyActivity tab = nearbyTab();
		devicePlace(true, 39.86, 116.4074);
		tab.findViewById(R.id.llselect_address_left).performClick();
		// An empty box gives a toast, an empty id string and no rows.
		TestShop.waitFor("no shops and no account ids", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())
				&& "".equals(BaseApplication.accountInfo.getBylocationIds()));
		assertEquals(0, ((ListView) tab.findViewById(R.id.lvaddress)).getCount());
	}

	@Test
	public void withoutALoginTheAddressScreensAreRefused() {
		CopyOfSelectAddressAndNearbyActivity tab = nearbyTab();
		// Building the tab while logged out already toasts the login prompt.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The address button sends the user to the MYSELF tab instead of opening anything.
		tab.findViewById(R.id.llselect_address_right).performClick();
		assertEquals(MainTabActivity.MYSELF, MainTabActivity.tabHost.getCurrentTabTag());

		// The tab is switched back to HOME so the next switch to MYSELF can be seen.
		MainTabActivity.tabHost.setCurrentTabByTag(MainTabActivity.HOME);
		SelectAddressAndNearbyActivity select = Robolectric.buildActivity(SelectAddressAndNearbyActivity.class)
				.setup().get();
		int toasts = ShadowToast.shownToastCount();
		select.findViewById(R.id.llselect_address_left).performClick();
		// Exactly one toast, then the switch to MYSELF, and nothing started.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(MainTabActivity.MYSELF, MainTabActivity.tabHost.getCurrentTabTag());
		assertNull(shadowOf(select).getNextStartedActivity());

		devicePlace(true, 39.9042, 116.4074);
		Intent intent = new Intent(app, NearbyActivity.class).putExtra("list", new ArrayList<SelectAddres>());
		toasts = ShadowToast.shownToastCount();
		Robolectric.buildActivity(NearbyActivity.class, intent).setup();
		// NearbyActivity with an empty address list prompts for login exactly once.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// logged in on the myself tab and back: the book was never asked for, the nearby screen opens
		TestShop.login("13900080005");
		select.findViewById(R.id.llselect_address_left).performClick();
		// After logging in, the same button starts NearbyActivity, and building it must not throw.
		Robolectric.buildActivity(NearbyActivity.class, shadowOf(select).getNextStartedActivity()).setup();
	}

	@Test
	public void shopSearchListsTheShopsOfAZone() {
		CopyOfSelectAddressAndNearbyActivity tab = nearbyTab();
		tab.findViewById(R.id.rlsearch_nearby).performClick();
		NearbySearchActivity search = Robolectric
				.buildActivity(NearbySearchActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		EditText keyword = search.findViewById(R.id.etsearch);
		ListView shops = search.findViewById(R.id.lvnearby_search);
		// An empty keyword only shows a toast; settle() then confirms that no list arrives late.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("你输入的内容为空，请重新输入", ShadowToast.getTextOfLatestToast());
		TestShop.settle();
		assertEquals(0, shops.getCount());

		keyword.setText("王府井");
		// The keyword matches the zone, and the single shop in it is listed.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForRows("the shops of the zone", shops, 1);
		View shop = row(shops, 0);
		// The name is shown with a trailing "·".
		assertEquals("王府井百货·", text(shop, R.id.tvnearby_shopname));
		assertEquals("王府井", text(shop, R.id.tvcommer));
		assertEquals("0元起送", text(shop, R.id.tvprice));
		assertEquals("9:00-22:00", text(shop, R.id.tvtime));

		// The phone icon opens the dialer with the shop's number as a tel: uri rather than calling
		// it directly.
		shop.findViewById(R.id.ivphone).performClick();
		Intent dial = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-65120001", dial.getDataString());
		shops.performItemClick(shop, 0, 0);
		Intent products = shadowOf(search).getNextStartedActivity();
		assertEquals(ClassifyProductListActivity.class.getName(), products.getComponent().getClassName());
		assertTrue(products.getStringExtra("categoryPro").contains("\"accountIds\":\"101\""));

		// The back button finishes the search screen.
		search.findViewById(R.id.tvnearby_search_back).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void addressScreenAndNearbyScreenListShopsAndOpenTheShopPage() throws IOException {
		String userId = login("13900080002", true);
		// A second order in Shanghai gives the book two addresses, with Shanghai in row 1.
		order(userId, "13900080002", "310000,310100", "上海,上海市");
		SelectAddressAndNearbyActivity select = Robolectric.buildActivity(SelectAddressAndNearbyActivity.class)
				.setup().get();
		ListView addresses = select.findViewById(R.id.lvshops);
		waitForRows("the address book", addresses, 2);
		assertEquals("上海,上海市朝阳路1号", text(row(addresses, 1), R.id.tvaddress));
		addresses.performItemClick(row(addresses, 1), 1, 1);
		ListView shops = select.findViewById(R.id.lvaddress);
		// The Shanghai address has two shops around it.
		waitForRows("the shops near the address", shops, 2);
		shops.performItemClick(row(shops, 0), 0, 0);
		Intent page = waitForStart(select);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The shop page url joins Constants.Go_To_Shop with the shop's id and the user id.
		assertEquals(Constants.Go_To_Shop + "accountId=201&userId=" + userId, page.getStringExtra("url"));
		// The chosen Shanghai address's place, not the one at the shop's row.
		assertEquals(312304, SERVER.place(userId).get("lat").getAsInt());

		devicePlace(true, 39.9042, 116.4074);
		select.findViewById(R.id.llselect_address_left).performClick();
		NearbyActivity nearby = Robolectric
				.buildActivity(NearbyActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
		ListView nearbyShops = nearby.findViewById(R.id.lvshops);
		// The three shops around the device's Beijing position are listed.
		waitForRows("the shops around the device", nearbyShops, 3);
		assertEquals("三里屯便利店", text(row(nearbyShops, 0), R.id.tvnearby_shopname));
		// A shop row past the address book's end; the address chosen on the screen before is sent.
		nearbyShops.performItemClick(row(nearbyShops, 2), 2, 2);
		assertEquals(Constants.Go_To_Shop + "accountId=103&userId=" + userId, waitForStart(nearby).getStringExtra("url"));
		assertEquals(312304, SERVER.place(userId).get("lat").getAsInt());
	}

	/** Waits for the one shop request since the asked-th: page 2 around the Beijing address. */
	private static void secondPageAroundBeijing(int asked) {
		// Waits until a request past the first asked ones arrives, then settles and requires
		// exactly one, so a duplicate page request fails here.
		TestShop.waitFor("the next page", () -> SERVER.boxes().size() > asked);
		TestShop.settle();
		List<JsonObject> boxes = SERVER.boxes();
		assertEquals(asked + 1, boxes.size());
		JsonObject box = boxes.get(asked);
		assertEquals(2, box.get("pageIndex").getAsInt());
		// 399042 and 1164074 are the Beijing point (39.9042, 116.4074) times 10000, which must lie
		// strictly inside the box.
		assertTrue(box.toString(), box.get("minLat").getAsInt() < 399042 && 399042 < box.get("maxLat").getAsInt()
				&& box.get("minLong").getAsInt() < 1164074 && 1164074 < box.get("maxLong").getAsInt());
	}

	@Test
	public void bothAddressScreensReloadTheBookAndPageOnceAroundTheChosenAddress() throws IOException {
		login("13900080004", true);
		SelectAddressAndNearbyActivity select = Robolectric.buildActivity(SelectAddressAndNearbyActivity.class)
				.setup().get();
		ListView addresses = select.findViewById(R.id.lvshops);
		waitForRows("the address book", addresses, 1);
		row(addresses, 0);
		// The address button reloads the book: the list is emptied at once and then filled again
		// with its one address.
		select.findViewById(R.id.llselect_address_right).performClick();
		shadowOf(addresses).populateItems();
		assertEquals(0, addresses.getChildCount());
		waitForRows("the address book again", addresses, 1);
		addresses.performItemClick(row(addresses, 0), 0, 0);
		ListView shops = select.findViewById(R.id.lvaddress);
		waitForRows("the shops near the address", shops, 3);
		// The number of box requests is recorded before scrolling, so only the page request is
		// counted.
		int asked = SERVER.boxes().size();
		shadowOf(shops).populateItems();
		// An idle scroll with the last row in view asks for page 2 around the chosen address.
		shadowOf(shops).getOnScrollListener().onScrollStateChanged(shops, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		secondPageAroundBeijing(asked);

		CopyOfSelectAddressAndNearbyActivity tab = nearbyTab();
		addresses = tab.findViewById(R.id.lvshops);
		waitForRows("the address book of the tab", addresses, 1);
		addresses.performItemClick(row(addresses, 0), 0, 0);
		shops = tab.findViewById(R.id.lvaddress);
		waitForRows("the shops near the address", shops, 3);
		asked = SERVER.boxes().size();
		shadowOf(shops).populateItems();
		// A drag that ends on the last row changes the scroll state twice.
		tab.onScrollStateChanged(shops, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		tab.onScrollStateChanged(shops, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		secondPageAroundBeijing(asked);
		// On the tab, the address button reloads the book, while the locate button empties the
		// address list.
		tab.findViewById(R.id.llselect_address_right).performClick();
		waitForRows("the address book of the tab again", addresses, 1);
		row(addresses, 0);
		tab.findViewById(R.id.llselect_address_left).performClick();
		shadowOf(addresses).populateItems();
		assertEquals(0, addresses.getChildCount());
	}

	@Test
	public void nearbyScreenAsksToTurnOnGpsWhenItIsOffAndStopsItAfterAStaleFix() throws IOException {
		// The user is logged in with no address, so NearbyActivity gets an empty list.
		login("13900080003", false);
		devicePlace(false, 39.9042, 116.4074);
		Intent intent = new Intent(app, NearbyActivity.class).putExtra("list", new ArrayList<SelectAddres>());
		NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class, intent).setup().get();
		assertTrue(ShadowToast.showedToast("请打开GPS"));
		// With GPS off, a toast asks for it and the location settings screen is opened.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(nearby).getNextStartedActivity().getAction());

		// A fix older than five minutes: the updates asked for are stopped again when the screen has no place.
		devicePlace(true, 39.9042, 116.4074);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location old = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Setting the fix time to 0 makes it far older than five minutes.
		old.setTime(0);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, old);
		Robolectric.buildActivity(NearbyActivity.class, intent).setup();
		assertEquals("暂时无法获取位置", ShadowToast.getTextOfLatestToast());
		// No GPS update requests remain after the screen gave up on the stale fix.
		assertEquals(0, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size());
	}
}
