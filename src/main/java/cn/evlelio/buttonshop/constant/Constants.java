/*
 * Gathers the app's server endpoints and shared keys. Most URLs are formed once by appending a
 * path to Coding_Server_URL, so changing the base moves them all together.
 */
package cn.evlelio.buttonshop.constant;

/**
 * All values are static final and computed when the class loads, so setting buttonshop.server
 * after that point has no effect on any URL here.
 */
public class Constants {
	// The shop server; the system property buttonshop.server (a base URL ending in "/") moves it.
	public static final String Coding_Server_URL = System.getProperty("buttonshop.server",
			"https://203.0.113.10:8080/");

	public static final String Get_Category_List1 = Coding_Server_URL
			+ "v2/category_list";
	public static final String Get_Shop_Accounts = Coding_Server_URL
			+ "v2/get_shop_accounts";
	public static final String Get_accounts = Coding_Server_URL
			+ "campaign/get_accounts";
	public static final String Get_products = Coding_Server_URL
			+ "campaign/get_products";
	/**
	 * SEARCH_KEY and MARKETN_NAME are plain keys rather than URLs and do not depend on the server
	 * base.
	 */
	public static final String SEARCH_KEY = "search_word";
	public static final String MARKETN_NAME = "marketn_name";
	public static final String Submit_Order = Coding_Server_URL
			+ "campaign/submit_order";
	public static final String Regist_URL = Coding_Server_URL
			+ "user/register";
	public static final String Change_Password_List = Coding_Server_URL
			+ "v2/update_customer_pwd";
	public static final String Get_Order_URL = Coding_Server_URL
			+ "user/history_orders";
	public static final String Add_to_cart = Coding_Server_URL
			+ "campaign/add_to_cart";

	/**
	 * These three URLs end in "?" so that a query string can be appended directly.
	 */
	public static final String Go_to_ShopCart = Coding_Server_URL + "cart/index?";
	public static final String Go_to_ShopCart_Preview = Coding_Server_URL
			+ "shop/cart_preview?";
	public static final String Go_To_Shop = Coding_Server_URL + "shop/index?";
	/**
	 * Pay_URL is absolute, so the buttonshop.server property does not move it; the same holds for
	 * APK_PATH and Resources_URL.
	 */
	public static final String Pay_URL = "http://203.0.113.20:9977/qm_pay/?";
	

	public static final String Market_ClassList_URL = Coding_Server_URL
			+ "market/class_list";

	public static final String Get_Time_URL = Coding_Server_URL
			+ "user/sync_datetime";
	public static final String Get_Cities_URL = Coding_Server_URL
			+ "market/get_cities";
	public static final String Market_List_URL = Coding_Server_URL
			+ "market/market_list";
	public static final String CheckUpdate_URL = Coding_Server_URL
			+ "user/version_android";
	public static final String APK_PATH = "http://resources.example/ButtonShop_release.apk";

	// 登录URL
	public static final String Login_URL = Coding_Server_URL
			+ "login/login";
	// 广告页面
	public static final String Campaigns_URL = Coding_Server_URL
			+ "campaign/get_active_campaigns";
	// 购物车
	public static final String Cart = Coding_Server_URL + "v2/cart";
	// 首页轮播图
	public static final String Banner_URL = Coding_Server_URL
			+ "ad/banners";

	/**
	 * Get_ShopCategory_List points at the get_third_party_accounts path, not at a category path.
	 */
	public static final String Get_ShopCategory_List = Coding_Server_URL
			+ "v2/get_third_party_accounts";
	public static final String Get_MarkList_by_City = Coding_Server_URL
			+ "v2/get_index_accounts_by_city";
	public static final String Get_Address_Book = Coding_Server_URL
			+ "v2/get_address_book";

	public static final String Set_User_Addr = Coding_Server_URL
			+ "v2/set_user_addr";
	/**
	 * Get_Accountids_by_city and get_common_account_ids_by_city resolve to the same endpoint, as
	 * do Get_Accountids_by_Location and get_shop_account_ids_by_locations.
	 */
	public static final String Get_Accountids_by_city = Coding_Server_URL
			+ "v2/get_common_account_ids_by_city";
	public static final String Get_Accountids_by_Location = Coding_Server_URL
			+ "v2/get_shop_account_ids_by_locations";
	public static final String get_common_account_ids_by_city = Coding_Server_URL
			+ "v2/get_common_account_ids_by_city";
	public static final String customer_search_products = Coding_Server_URL
			+ "v2/customer_search_products";
	public static final String get_shop_account_ids_by_locations = Coding_Server_URL
			+ "v2/get_shop_account_ids_by_locations";
	public static final String get_shop_accounts_by_zone = Coding_Server_URL
			+ "v2/get_shop_accounts_by_zone";
	public static final String get_customer_shop_product = Coding_Server_URL
			+ "v2/get_customer_product";

	public static final int DealPageSize = 5;

	// splash停留时间
	public static final int SPLASH_INTERVAL = 1000;

	/**
	 * CaptureResult and URL are plain string keys, unrelated to the server base.
	 */
	public static final String CaptureResult = "captureResult";
	public static final int RegistReq = 155;
	// ShareSDK
	public static final String ShareSDK_APPID = "YOUR_SHARESDK_APPID";

	public static final String WXAPP_ID = "YOUR_WXAPP_ID";

	// 服务器资源
	public static final String Resources_URL = "http://resources.example/";

	// webview
	public static final String URL = "url";
}
