/*
 * Robolectric tests of the myself tab and the screens it opens: login, logout, registration,
 * password change, the order list, the company page and cache clearing. A static ShopServer,
 * started through TestShop, answers every call. Tests create users and orders by posting straight
 * to it, then drive the activities by typing into fields and clicking. Outcomes are read from
 * field errors, the latest toast, the user stored by SharedPreferencesUtil and the next started
 * intent. Each test uses its own phone number, so users registered by one test never clash with
 * another's.
 */
package cn.evlelio.buttonshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.activity.ButtonActivity;
import cn.evlelio.buttonshop.activity.ChangePwdActivity;
import cn.evlelio.buttonshop.activity.CompanyActivity;
import cn.evlelio.buttonshop.activity.DealActivity;
import cn.evlelio.buttonshop.activity.MainTabActivity;
import cn.evlelio.buttonshop.activity.MoreActivity;
import cn.evlelio.buttonshop.activity.MySelfActivity;
import cn.evlelio.buttonshop.activity.RegistActivity;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MySelfTest {
	private static final ShopServer SERVER = TestShop.start();

	/** Posts a call to the server directly, as another client would. */
	private static JsonObject post(String path, String body) {
		// Parses the reply as a JSON object; a reply that is not an object throws and fails the
		// test.
		return JsonParser.parseString(TestShop.post(path, body)).getAsJsonObject();
	}

	private static JsonObject register(String phone) throws Exception {
		// Every user made here has the password pw1, which the login and password-change tests
		// type as the right password.
		return post("user/register", "{userPhone: '" + phone + "', userPwd: 'pw1'}");
	}

	/** The myself tab, reached through MainTabActivity. */
	private static MySelfActivity myself() {
		Robolectric.buildActivity(MainTabActivity.class).setup();
		// The MYSELF tab is made current first; its spec's content intent is then used to build
		// the activity with the tab's extras.
		MainTabActivity.tabHost.setCurrentTabByTag(MainTabActivity.MYSELF);
		Intent intent = shadowOf(shadowOf(MainTabActivity.tabHost).getSpecByTag(MainTabActivity.MYSELF))
				.getContentAsIntent();
		return Robolectric.buildActivity(MySelfActivity.class, intent).setup().get();
	}

	/** Clicks the view and builds the activity it started. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// Fails unless the click started exactly cls, then builds that activity from the started
		// intent.
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String error(Activity activity, int id) {
		CharSequence error = ((TextView) activity.findViewById(id)).getError();
		// Returns null when the field shows no error, so assertNull can check that no error
		// appeared.
		return error == null ? null : error.toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searches from the window's decor view, so any view in the activity can be found.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static boolean shows(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Collects every view under the decor whose text contains the given text.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	private static void waitForToast(String text) {
		// Only the latest toast is compared, so a matching toast that a later one has covered does
		// not count.
		TestShop.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Logged in means the phone shown as the name, the logout entry visible, the register entry
	 * and the login form hidden, and that same phone stored as the user name.
	 */
	private static void assertLoggedIn(MySelfActivity myself, String phone) {
		assertEquals(phone, text(myself, R.id.myself_username_tv));
		assertEquals(View.VISIBLE, myself.findViewById(R.id.myself_logof_tv).getVisibility());
		assertEquals(View.GONE, myself.findViewById(R.id.myself_regist_tv).getVisibility());
		assertEquals(View.GONE, myself.findViewById(R.id.login_linear).getVisibility());
		assertEquals(phone, SharedPreferencesUtil.getUserInfo(myself).getData().getUserName());
	}

	private static void login(MySelfActivity myself, String phone, String password) {
		type(myself, R.id.login_username, phone);
		type(myself, R.id.login_password, password);
		myself.findViewById(R.id.login_tv).performClick();
	}

	@Test
	public void loginStoresUserAndShowsName() throws Exception {
		String userId = register("13900070001").getAsJsonObject("Data").get("userId").getAsString();
		MySelfActivity myself = myself();
		// The login form stays hidden until the name label is tapped.
		assertEquals(View.GONE, myself.findViewById(R.id.login_linear).getVisibility());
		myself.findViewById(R.id.myself_username_tv).performClick();
		assertEquals(View.VISIBLE, myself.findViewById(R.id.login_linear).getVisibility());
		login(myself, "13900070001", "pw1");
		TestShop.waitFor("logged in", () -> SharedPreferencesUtil.getUserInfo(myself) != null);
		assertLoggedIn(myself, "13900070001");
		// The stored user id is the one the server returned when registering.
		assertEquals(userId, SharedPreferencesUtil.getUserInfo(myself).getData().getUserId());
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsServerRefusals() throws Exception {
		register("13900070002");
		MySelfActivity myself = myself();
		myself.findViewById(R.id.myself_username_tv).performClick();
		login(myself, "", "pw1");
		// Empty fields are caught on the screen as field errors, before any request is made.
		assertEquals("用户名不能为空", error(myself, R.id.login_username));
		login(myself, "13900070002", "");
		assertEquals("密码不能为空", error(myself, R.id.login_password));
		login(myself, "13900070002", "wrong");
		// A wrong password is refused by the server, which the screen shows as a toast, and no
		// user is stored.
		waitForToast("密码错误");
		assertNull(SharedPreferencesUtil.getUserInfo(myself));
	}

	@Test
	public void logoutClearsUserAndShowsLoginState() throws Exception {
		// The user is stored before the tab is built, so the tab opens already logged in.
		TestShop.login("13900070003");
		MySelfActivity myself = myself();
		assertLoggedIn(myself, "13900070003");
		myself.findViewById(R.id.myself_logof_tv).performClick();
		// Logout clears the stored user at once, with no wait needed.
		assertNull(SharedPreferencesUtil.getUserInfo(myself));
		assertEquals("点击登录", text(myself, R.id.myself_username_tv));
		assertEquals(View.VISIBLE, myself.findViewById(R.id.myself_regist_tv).getVisibility());
		assertEquals(View.GONE, myself.findViewById(R.id.myself_logof_tv).getVisibility());
	}

	@Test
	public void registerStoresUserAndReturnsLoggedIn() {
		MySelfActivity myself = myself();
		myself.findViewById(R.id.myself_regist_tv).performClick();
		// Registration is started for a result, which carries the new user back.
		Intent intent = shadowOf(myself).getNextStartedActivityForResult().intent;
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
		type(regist, R.id.regist_username_et, "13900070004");
		type(regist, R.id.regist_password_et, "pw1");
		type(regist, R.id.regist_repassword_et, "pw1");
		regist.findViewById(R.id.regist_regist_tv).performClick();
		TestShop.waitFor("registered", regist::isFinishing);
		ShadowActivity shadowRegist = shadowOf(regist);
		// The result the registration screen set is passed to myself, as it would be on return,
		// and myself then shows the user as logged in.
		shadowOf(myself).receiveResult(intent, shadowRegist.getResultCode(), shadowRegist.getResultIntent());
		assertLoggedIn(myself, "13900070004");
	}

	@Test
	public void registerRefusesEmptyOrDifferentPasswordsAndTakenPhone() throws Exception {
		// The phone is registered beforehand, so the final submit is refused as already taken.
		register("13900070005");
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// The checks come one at a time in field order: name, then password, then whether the two
		// passwords match.
		regist.findViewById(R.id.regist_regist_tv).performClick();
		assertEquals("用户名不能为空", error(regist, R.id.regist_username_et));
		type(regist, R.id.regist_username_et, "13900070005");
		regist.findViewById(R.id.regist_regist_tv).performClick();
		assertEquals("密码不能为空", error(regist, R.id.regist_password_et));
		type(regist, R.id.regist_password_et, "pw1");
		type(regist, R.id.regist_repassword_et, "pw2");
		regist.findViewById(R.id.regist_regist_tv).performClick();
		assertEquals("两次密码不一致", error(regist, R.id.regist_repassword_et));
		type(regist, R.id.regist_repassword_et, "pw1");
		regist.findViewById(R.id.regist_regist_tv).performClick();
		waitForToast("该手机号已注册");
		assertFalse(regist.isFinishing());
		assertNull(SharedPreferencesUtil.getUserInfo(regist));
	}

	@Test
	public void changePasswordClosesAndNewPasswordLogsIn() throws Exception {
		TestShop.login("13900070006");
		ChangePwdActivity change = open(myself(), R.id.myself_changeword_rela, ChangePwdActivity.class);
		type(change, R.id.changepwd_relpwd_et, "pw1");
		type(change, R.id.changepwd_pwd_et, "pw2");
		type(change, R.id.changepwd_confirmPwd_et, "pw2");
		change.findViewById(R.id.changepwd_confirm_btn).performClick();
		waitForToast("密码修改成功");
		assertTrue(change.isFinishing());
		// The new password is confirmed by logging in directly against the server.
		assertTrue(post("login/login", "{userPhone: '13900070006', userPwd: 'pw2'}").get("Success").getAsBoolean());
	}

	@Test
	public void changePasswordRefusesEmptyDifferentAndWrongOriginal() throws Exception {
		MySelfActivity loggedOut = myself();
		// While logged out, the change-password row only shows a toast, and the orders row starts
		// nothing.
		loggedOut.findViewById(R.id.myself_changeword_rela).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		loggedOut.findViewById(R.id.myself_mydeal_rela).performClick();
		assertNull(shadowOf(loggedOut).getNextStartedActivity());
		TestShop.login("13900070007");
		ChangePwdActivity change = open(myself(), R.id.myself_changeword_rela, ChangePwdActivity.class);
		View confirm = change.findViewById(R.id.changepwd_confirm_btn);
		confirm.performClick();
		// Each click reports the first empty or mismatched field only; the wrong original "bad" is
		// caught by the server only once every field is valid.
		assertEquals("原始密码不能为空", error(change, R.id.changepwd_relpwd_et));
		type(change, R.id.changepwd_relpwd_et, "bad");
		confirm.performClick();
		assertEquals("新密码不能为空", error(change, R.id.changepwd_pwd_et));
		type(change, R.id.changepwd_pwd_et, "pw2");
		confirm.performClick();
		assertEquals("确认密码不能为空", error(change, R.id.changepwd_confirmPwd_et));
		type(change, R.id.changepwd_confirmPwd_et, "pw3");
		confirm.performClick();
		assertEquals("两次密码不一致", error(change, R.id.changepwd_confirmPwd_et));
		type(change, R.id.changepwd_confirmPwd_et, "pw2");
		confirm.performClick();
		waitForToast("原始密码错误");
		assertFalse(change.isFinishing());
	}

	private static void order(String userId, String lines) throws Exception {
		// Campaign 1 with an empty delivery and the lines under a single key; the reply is used as
		// the assertion message so a refusal shows why.
		JsonObject answer = post("campaign/submit_order", "{campaignId: 1, userId: " + userId
				+ ", delivery: {}, orderProducts: {a: [" + lines + "]}}");
		assertTrue(answer.toString(), answer.get("Success").getAsBoolean());
	}

	private static DealActivity deals() {
		return open(myself(), R.id.myself_mydeal_rela, DealActivity.class);
	}

	private static int rows(ListView list) {
		// The footer is excluded, so only order rows are counted.
		return list.getCount() - list.getFooterViewsCount();
	}

	@Test
	public void ordersShowNewestFirstWithProductsAndFooterLoadsNextPage() throws Exception {
		String userId = TestShop.login("13900070008").getData().getUserId();
		// Six orders in all: five with one unit of 5003, then a newest one with two lines, so a
		// first page of five rows leaves one order for the next page.
		for (int i = 0; i < 5; i++) {
			order(userId, "{id: 5003, num: 1}");
		}
		order(userId, "{id: 5006, num: 2}, {id: 5001, num: 1}");
		DealActivity deal = deals();
		ListView list = deal.findViewById(R.id.dealListView);
		TestShop.waitFor("the first page", () -> rows(list) == 5);
		// The rows are laid out so that getChildAt returns them.
		shadowOf(list).populateItems();
		View newest = list.getChildAt(0);
		assertTrue(text(newest, R.id.orderid).startsWith("订单号："));
		assertEquals("商家：王府井百货", text(newest, R.id.saler));
		// The count of 3 is the quantities 2 and 1 of the newest order added together.
		assertEquals("共3件商品", text(newest, R.id.productCnt));
		assertEquals("49.7元", text(newest, R.id.payed));
		assertEquals("运费：6.00元", text(newest, R.id.trans_charge));
		assertEquals("待付款", text(newest, R.id.order_status));
		ViewGroup products = newest.findViewById(R.id.product_linear);
		assertEquals(2, products.getChildCount());
		View product = products.getChildAt(0);
		assertEquals("苹果脆片", text(product, R.id.product_name));
		assertEquals("￥9.90", text(product, R.id.product_price));
		// x2 shows the num of 2 from the newest order's first line.
		assertEquals("x2", text(product, R.id.pitem_cnt));
		// The footer is the list's last item, taken from the adapter.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals("加载更多", ((TextView) footer).getText().toString());
		footer.performClick();
		TestShop.waitFor("the second page", () -> rows(list) == 6);
		// Row 5 is the oldest of the six, a 5003 order from a different shop with its own shipping
		// charge.
		View oldest = list.getAdapter().getView(5, null, list);
		assertEquals("商家：三里屯便利店", text(oldest, R.id.saler));
		assertEquals("运费：5.00元", text(oldest, R.id.trans_charge));
		footer.performClick();
		// A further click finds nothing more and leaves the six rows as they are.
		waitForToast("没有更多记录了");
		assertEquals(6, rows(list));
	}

	@Test
	public void noOrdersShowsTheNoOrderView() throws Exception {
		TestShop.login("13900070009");
		DealActivity deal = deals();
		View none = deal.findViewById(R.id.noorder_linear);
		// With no orders the no-order view is shown and the list is hidden.
		TestShop.waitFor("the no-order view", () -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, deal.findViewById(R.id.dealListView).getVisibility());
	}

	@Test
	public void ordersWithATokenForAnotherNameAreRefused() throws Exception {
		UserInfo user = TestShop.login("13900070010");
		order(user.getData().getUserId(), "{id: 5007, num: 1}");
		// The stored name is changed while the stored token stays the same, so the token no longer
		// matches the name and the server refuses the order list.
		user.getData().setUserName("13900070011");
		SharedPreferencesUtil.saveUserInfo(RuntimeEnvironment.getApplication(), user);
		DealActivity deal = deals();
		waitForToast("accessToken错误");
		assertEquals(0, ((ListView) deal.findViewById(R.id.dealListView)).getCount());
	}

	/** Opens the company page and clears a file from the image cache, from either screen. */
	private static void companyAndCleanCache(Activity activity) throws Exception {
		CompanyActivity company = open(activity, R.id.more_company_rela, CompanyActivity.class);
		assertTrue(shows(company, "按钮店网络科技有限公司"));
		company.findViewById(R.id.back).performClick();
		assertTrue(company.isFinishing());
		// The directory may not exist yet, so it is created before a one-byte file is written into
		// it, and the clean-cache row must then delete that file.
		File cache = BaseApplication.imageLoader.getDiskCache().getDirectory();
		cache.mkdirs();
		File image = Files.write(new File(cache, "image").toPath(), new byte[] { 1 }).toFile();
		activity.findViewById(R.id.more_cleancache_rela).performClick();
		assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
		assertFalse(image.exists());
	}

	@Test
	public void companyRowOpensCompanyPageAndCacheRowClearsImageCache() throws Exception {
		companyAndCleanCache(myself());
	}

	@Test
	public void moreOffersTheSameRowsAndButtonShowsItsLayout() throws Exception {
		// The more screen uses the same row ids as the myself tab, so the same helper checks both.
		companyAndCleanCache(Robolectric.buildActivity(MoreActivity.class).setup().get());
		assertTrue(shows(Robolectric.buildActivity(ButtonActivity.class).setup().get(), "按钮店"));
	}
}
