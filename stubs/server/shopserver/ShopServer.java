/*
 * Replacement for the shop's backend server, which can't be had. A small HTTP server on the JDK's
 * com.sun.net.httpserver that answers every call the app makes (server-api.md) by working over the
 * shop in shop.json; users, passwords, carts, orders, address books and the users' places live in
 * memory while it runs. Refusals come as Success false with a Message the app shows.
 *
 * From the command line: java -cp <test class path> shopserver.ShopServer [port]
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
	/** The city that holds all others. */
	private static final long ALL_CITIES = 1;
	/** Orders per page of user/history_orders (the app's Constants.DealPageSize). */
	private static final int ORDER_PAGE_SIZE = 5;

	private final HttpServer server;
	private final JsonObject shop;
	private final Map<String, JsonObject> usersByPhone = new HashMap<String, JsonObject>();
	private final Map<Long, JsonObject> usersById = new HashMap<Long, JsonObject>();
	private final Map<Long, List<JsonObject>> orders = new HashMap<Long, List<JsonObject>>();
	private final Map<Long, List<JsonObject>> addressBooks = new HashMap<Long, List<JsonObject>>();
	/** How many of a campaign product each user has ordered, by "user/campaign/product". */
	private final Map<String, Long> ordered = new HashMap<String, Long>();
	private final Map<String, JsonObject> places = new HashMap<String, JsonObject>();
	private final Map<String, JsonObject> carts = new HashMap<String, JsonObject>();
	private final List<JsonObject> boxes = new ArrayList<JsonObject>();
	private long lastUserId, lastOrder, lastPay, lastCart;
	private String lastCurTime;

	private ShopServer(int port) throws IOException {
		InputStream data = ShopServer.class.getResourceAsStream("/shop.json");
		shop = JsonParser.parseReader(new InputStreamReader(data, StandardCharsets.UTF_8)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	/**
	 * Starts a server on the port (0: any free port).
	 */
	public static ShopServer start(int port) throws IOException {
		ShopServer shopServer = new ShopServer(port);
		shopServer.server.start();
		return shopServer;
	}

	/** The base URL, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The shop's data, which the server reads on every call. */
	public JsonObject shop() {
		return shop;
	}

	/** The place that v2/set_user_addr last kept for the user, or null. */
	public synchronized JsonObject place(String userId) {
		return places.get(userId);
	}

	/** The requests of v2/get_shop_accounts so far, oldest first. */
	public synchronized List<JsonObject> boxes() {
		return new ArrayList<JsonObject>(boxes);
	}

	public static void main(String[] args) throws IOException {
		ShopServer shopServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(shopServer.url());
	}

	/** A refusal: the app shows its message. */
	private static class Refusal extends RuntimeException {
		/** The Data sent with the refusal, if any. */
		private JsonElement data;

		Refusal(String message) {
			super(message);
		}

		/** A refusal whose answer still carries Data, as login and register answer. */
		Refusal(String message, JsonElement data) {
			super(message);
			this.data = data;
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		String text = body.toString("UTF-8").trim();
		JsonObject answer = new JsonObject();
		int status = 200;
		try {
			JsonObject request = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
			JsonElement data = answer(exchange.getRequestURI().getPath().substring(1), request);
			if (data == null) {
				status = 404;
				throw new Refusal("没有这个接口");
			}
			answer.addProperty("Success", true);
			answer.addProperty("Message", "");
			answer.add("Data", data);
		} catch (Refusal refusal) {
			answer.addProperty("Success", false);
			answer.addProperty("Message", refusal.getMessage());
			if (refusal.data != null) {
				answer.add("Data", refusal.data);
			}
		} catch (RuntimeException e) {
			answer.addProperty("Success", false);
			answer.addProperty("Message", "请求有误：" + e);
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The Data of the answer to a call, null for an unknown path. */
	private JsonElement answer(String path, JsonObject request) {
		switch (path) {
		case "user/version_android":
			return shop.get("app");
		case "user/register":
			return register(request);
		case "login/login":
			return login(request);
		case "v2/update_customer_pwd":
			return updatePassword(request);
		case "user/sync_datetime":
			return syncDatetime();
		case "user/history_orders":
			return historyOrders(request);
		case "market/get_cities":
			return cities();
		case "v2/get_common_account_ids_by_city":
			return accountIds(accountsOf(num(request, "locationId")));
		case "v2/get_index_accounts_by_city":
			return indexAccounts(request);
		case "ad/banners":
			return banners(num(request, "locationId"));
		case "campaign/get_active_campaigns":
			return activeCampaigns(num(request, "cityId"));
		case "campaign/get_accounts":
			return campaignSellers(request);
		case "campaign/get_products":
			return campaignProducts(request);
		case "campaign/add_to_cart":
			return addToCampaignCart(request);
		case "campaign/submit_order":
			return submitOrder(request);
		case "market/class_list":
			return marketClasses(num(request, "locationId"));
		case "market/market_list":
			return markets(num(request, "locationId"));
		case "v2/category_list":
			return shop.get("categories");
		case "v2/get_third_party_accounts":
			return shop.get("thirdPartyGroups");
		case "v2/customer_search_products":
			return searchProducts(request);
		case "v2/get_customer_product":
			return customerProduct(num(request, "productId"));
		case "v2/cart":
			return cart(request);
		case "v2/get_shop_accounts":
			return shopAccounts(request);
		case "v2/get_shop_accounts_by_zone":
			return shopAccountsByZone(str(request, "keyword"));
		case "v2/get_shop_account_ids_by_locations":
			return accountIdsByLocations(request.getAsJsonArray("locationRects"));
		case "v2/get_address_book":
			return addressBook(num(request, "userId"));
		case "v2/set_user_addr":
			return setUserAddr(request);
		default:
			return null;
		}
	}

	// ---- reading requests and the shop

	private static String str(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** A number sent as a number or as text; 0 when missing or empty. */
	private static long num(JsonObject object, String key) {
		String value = str(object, key).trim();
		return value.isEmpty() ? 0 : (long) Double.parseDouble(value);
	}

	private static double dec(JsonObject object, String key) {
		String value = str(object, key).trim();
		return value.isEmpty() ? 0 : Double.parseDouble(value);
	}

	private List<JsonObject> list(String key) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement element : shop.getAsJsonArray(key)) {
			result.add(element.getAsJsonObject());
		}
		return result;
	}

	private static JsonArray array(List<JsonObject> objects) {
		JsonArray array = new JsonArray();
		for (JsonObject object : objects) {
			array.add(object);
		}
		return array;
	}

	/** One page of a list; pages count from 1. */
	private static <T> List<T> page(List<T> all, long pageIndex, long pageSize) {
		int from = (int) Math.max(0, (pageIndex - 1) * pageSize);
		int to = (int) Math.min(all.size(), from + pageSize);
		return from >= to ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, to));
	}

	private JsonObject account(long accountId) {
		for (JsonObject account : list("accounts")) {
			if (num(account, "accountId") == accountId) {
				return account;
			}
		}
		return null;
	}

	/** The shops of a city; the city 1 holds all. */
	private List<JsonObject> accountsOf(long cityId) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject account : list("accounts")) {
			if (cityId == ALL_CITIES || num(account, "cityId") == cityId) {
				result.add(account);
			}
		}
		return result;
	}

	private boolean inCity(long accountId, long cityId) {
		JsonObject account = account(accountId);
		return account != null && (cityId == ALL_CITIES || num(account, "cityId") == cityId);
	}

	private static JsonObject accountIds(List<JsonObject> accounts) {
		StringBuilder ids = new StringBuilder();
		for (JsonObject account : accounts) {
			ids.append(ids.length() == 0 ? "" : ",").append(num(account, "accountId"));
		}
		JsonObject result = new JsonObject();
		result.addProperty("accountIds", ids.toString());
		return result;
	}

	private JsonObject user(long userId) {
		JsonObject user = usersById.get(userId);
		if (user == null) {
			throw new Refusal("用户不存在");
		}
		return user;
	}

	private static JsonObject userData(JsonObject user) {
		JsonObject data = new JsonObject();
		data.addProperty("userId", String.valueOf(num(user, "userId")));
		data.addProperty("userName", str(user, "userName"));
		return data;
	}

	// ---- users

	private JsonElement register(JsonObject request) {
		String phone = str(request, "userPhone");
		if (usersByPhone.containsKey(phone)) {
			throw new Refusal("该手机号已注册", new JsonObject());
		}
		JsonObject user = new JsonObject();
		user.addProperty("userId", ++lastUserId);
		user.addProperty("userName", phone);
		user.addProperty("userPwd", str(request, "userPwd"));
		usersByPhone.put(phone, user);
		usersById.put(lastUserId, user);
		return userData(user);
	}

	private JsonElement login(JsonObject request) {
		JsonObject user = usersByPhone.get(str(request, "userPhone"));
		if (user == null) {
			throw new Refusal("该手机号尚未注册", new JsonObject());
		}
		if (!str(user, "userPwd").equals(str(request, "userPwd"))) {
			throw new Refusal("密码错误", new JsonObject());
		}
		return userData(user);
	}

	private JsonElement updatePassword(JsonObject request) {
		JsonObject user = user(num(request, "userId"));
		if (!str(user, "userPwd").equals(str(request, "originalPwd"))) {
			throw new Refusal("原始密码错误");
		}
		user.addProperty("userPwd", str(request, "newPwd"));
		return new JsonPrimitive(true);
	}

	private JsonElement syncDatetime() {
		lastCurTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JsonObject time = new JsonObject();
		time.addProperty("curTime", lastCurTime);
		return time;
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The orders of a user, newest first; accessToken is MD5(curTime + user name). */
	private JsonElement historyOrders(JsonObject request) {
		JsonObject user = user(num(request, "userId"));
		if (lastCurTime == null
				|| !md5(lastCurTime + str(user, "userName")).equalsIgnoreCase(str(request, "accessToken"))) {
			throw new Refusal("accessToken错误");
		}
		List<JsonObject> newestFirst = new ArrayList<JsonObject>();
		List<JsonObject> all = orders.get(num(user, "userId"));
		if (all != null) {
			for (int i = all.size() - 1; i >= 0; i--) {
				newestFirst.add(all.get(i));
			}
		}
		return array(page(newestFirst, Math.max(1, num(request, "pageIndex")), ORDER_PAGE_SIZE));
	}

	// ---- cities, shops, banners and markets

	private JsonElement cities() {
		List<JsonObject> cities = new ArrayList<JsonObject>();
		for (JsonObject city : list("cities")) {
			JsonObject item = new JsonObject();
			item.add("cityId", city.get("cityId"));
			item.add("cityName", city.get("cityName"));
			cities.add(item);
		}
		return array(cities);
	}

	private JsonElement indexAccounts(JsonObject request) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject account : accountsOf(num(request, "cityId"))) {
			JsonObject item = new JsonObject();
			for (String key : new String[] { "accountId", "accountName", "accountIcon", "accountType", "url" }) {
				item.add(key, account.get(key));
			}
			result.add(item);
		}
		return array(page(result, num(request, "pageIndex"), num(request, "pageSize")));
	}

	private JsonElement banners(long cityId) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject banner : list("banners")) {
			if (cityId == ALL_CITIES || num(banner, "cityId") == cityId) {
				JsonObject item = banner.deepCopy();
				item.remove("cityId");
				result.add(item);
			}
		}
		return array(result);
	}

	private JsonElement marketClasses(long cityId) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject marketClass : list("marketClasses")) {
			for (JsonObject account : accountsOf(cityId)) {
				if (num(account, "classId") == num(marketClass, "classId")) {
					result.add(marketClass);
					break;
				}
			}
		}
		return array(result);
	}

	private JsonElement markets(long cityId) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject account : accountsOf(cityId)) {
			if (num(account, "classId") != 0) {
				JsonObject market = new JsonObject();
				market.addProperty("accountId", String.valueOf(num(account, "accountId")));
				market.add("accountName", account.get("accountName"));
				market.add("accountLogo", account.get("accountLogo"));
				market.add("classId", account.get("classId"));
				market.add("url", account.get("url"));
				result.add(market);
			}
		}
		return array(result);
	}

	// ---- shops near places

	private static JsonObject nearby(JsonObject account, double range) {
		JsonObject item = new JsonObject();
		item.addProperty("accountId", String.valueOf(num(account, "accountId")));
		for (String key : new String[] { "accountName", "accountIcon", "fee", "startHour", "startMinute", "endHour",
				"endMinute", "commercialZoneName", "residentZoneName", "telephone" }) {
			item.add(key, account.get(key));
		}
		item.add("imageLogo", account.get("accountLogo"));
		item.add("latitude", account.get("lat"));
		item.add("longtitude", account.get("long"));
		item.addProperty("range", Math.round(range));
		return item;
	}

	private static boolean inBox(JsonObject account, JsonObject box) {
		long lat = num(account, "lat");
		long lon = num(account, "long");
		return num(box, "minLat") <= lat && lat <= num(box, "maxLat") && num(box, "minLong") <= lon
				&& lon <= num(box, "maxLong");
	}

	/** Metres between two places given in degrees x 10000. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians((lat2 - lat1) / 10000);
		double dLon = Math.toRadians((lon2 - lon1) / 10000) * Math.cos(Math.toRadians((lat1 + lat2) / 20000));
		return 6371004 * Math.sqrt(dLat * dLat + dLon * dLon);
	}

	private JsonElement shopAccounts(final JsonObject box) {
		boxes.add(box);
		final double lat = (num(box, "maxLat") + num(box, "minLat")) / 2.0;
		final double lon = (num(box, "maxLong") + num(box, "minLong")) / 2.0;
		List<JsonObject> inside = new ArrayList<JsonObject>();
		for (JsonObject account : list("accounts")) {
			if (inBox(account, box)) {
				inside.add(nearby(account, distance(lat, lon, num(account, "lat"), num(account, "long"))));
			}
		}
		inside.sort(Comparator.comparingDouble(item -> item.get("range").getAsDouble()));
		return array(page(inside, num(box, "pageIndex"), num(box, "pageSize")));
	}

	private JsonElement shopAccountsByZone(String keyword) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject account : list("accounts")) {
			if (str(account, "commercialZoneName").contains(keyword)
					|| str(account, "residentZoneName").contains(keyword)) {
				result.add(nearby(account, 0));
			}
		}
		return array(result);
	}

	private JsonElement accountIdsByLocations(JsonArray boxes) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject account : list("accounts")) {
			for (JsonElement box : boxes) {
				if (inBox(account, box.getAsJsonObject())) {
					result.add(account);
					break;
				}
			}
		}
		return accountIds(result);
	}

	private JsonElement addressBook(long userId) {
		List<JsonObject> book = addressBooks.get(user(userId).get("userId").getAsLong());
		return array(book == null ? new ArrayList<JsonObject>() : book);
	}

	private JsonElement setUserAddr(JsonObject request) {
		places.put(str(request, "userId"), request.getAsJsonObject("location"));
		return new JsonPrimitive(true);
	}

	// ---- products and carts

	private boolean inCategory(long categoryId, long wanted) {
		if (wanted == ALL_CITIES || categoryId == wanted) {
			return true;
		}
		for (JsonObject first : list("categories")) {
			for (JsonElement second : first.getAsJsonArray("categories")) {
				JsonObject level2 = second.getAsJsonObject();
				for (JsonElement third : level2.getAsJsonArray("categories")) {
					if (num(third.getAsJsonObject(), "categoryId") == categoryId) {
						return num(level2, "categoryId") == wanted || num(first, "categoryId") == wanted;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Products in the category (1: all), among accountIds (empty: all), whose name holds keyword,
	 * sorted by col: 1 price high to low, 2 low to high, 3 sales high to low, 4 low to high, 5 newest.
	 */
	private JsonElement searchProducts(JsonObject request) {
		List<String> ids = new ArrayList<String>();
		for (String id : str(request, "accountIds").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		String keyword = str(request, "keyword");
		long categoryId = request.has("categoryId") ? num(request, "categoryId") : ALL_CITIES;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject product : list("products")) {
			if (inCategory(num(product, "categoryId"), categoryId)
					&& (ids.isEmpty() || ids.contains(String.valueOf(num(product, "accountId"))))
					&& str(product, "productName").contains(keyword)) {
				found.add(product);
			}
		}
		Comparator<JsonObject> price = Comparator.comparingDouble(product -> dec(product, "price"));
		Comparator<JsonObject> sales = Comparator.comparingLong(product -> num(product, "sales"));
		Comparator<JsonObject> date = Comparator.comparing(product -> str(product, "date"));
		@SuppressWarnings("unchecked")
		Comparator<JsonObject>[] sorts = new Comparator[] { price.reversed(), price, sales.reversed(), sales,
				date.reversed() };
		long col = num(request, "col");
		found.sort(sorts[(int) (col >= 1 && col <= 5 ? col - 1 : 0)]);
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject product : page(found, num(request, "pageIndex"), num(request, "pageSize"))) {
			JsonObject account = account(num(product, "accountId"));
			JsonObject item = new JsonObject();
			for (String key : new String[] { "productId", "productName", "price", "originalPrice", "picture" }) {
				item.add(key, product.get(key));
			}
			for (String key : new String[] { "accountType", "accountName", "commercialZoneName", "residentZoneName" }) {
				item.add(key, account.get(key));
			}
			result.add(item);
		}
		return array(result);
	}

	private JsonObject product(long productId) {
		for (JsonObject product : list("products")) {
			if (num(product, "productId") == productId) {
				return product;
			}
		}
		throw new Refusal("商品不存在");
	}

	private JsonElement customerProduct(long productId) {
		JsonObject product = product(productId);
		JsonObject account = account(num(product, "accountId"));
		JsonObject item = new JsonObject();
		for (String key : new String[] { "productId", "productName", "price", "originalPrice", "descritpion",
				"descriptionPictures", "accountId" }) {
			item.add(key, product.get(key));
		}
		item.add("productPictures", product.get("picture"));
		item.add("content", product.get("descritpion"));
		item.addProperty("productStatus", 1);
		for (String key : new String[] { "accountName", "accountIcon", "accountLogo", "accountType" }) {
			item.add(key, account.get(key));
		}
		return item;
	}

	/** Keeps a cart and gives back the key it is kept under. */
	private JsonElement cart(JsonObject request) {
		for (JsonElement line : request.getAsJsonArray("products")) {
			product(num(line.getAsJsonObject(), "productId"));
			if (num(line.getAsJsonObject(), "count") <= 0) {
				throw new Refusal("商品数量有误");
			}
		}
		String key = "cart" + (++lastCart);
		carts.put(key, request);
		return new JsonPrimitive(key);
	}

	// ---- campaigns

	private static boolean running(JsonObject campaign) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return str(campaign, "start").compareTo(today) <= 0 && today.compareTo(str(campaign, "end")) <= 0;
	}

	private JsonObject campaign(long campaignId) {
		for (JsonObject campaign : list("campaigns")) {
			if (num(campaign, "campaign_id") == campaignId && running(campaign)) {
				return campaign;
			}
		}
		throw new Refusal("活动不存在或已结束");
	}

	private List<JsonObject> campaignProductsOf(JsonObject campaign, long cityId) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement product : campaign.getAsJsonArray("products")) {
			if (inCity(num(product.getAsJsonObject(), "accountId"), cityId)) {
				result.add(product.getAsJsonObject());
			}
		}
		return result;
	}

	private JsonObject campaignProduct(JsonObject campaign, long productId) {
		for (JsonElement product : campaign.getAsJsonArray("products")) {
			if (num(product.getAsJsonObject(), "productId") == productId) {
				return product.getAsJsonObject();
			}
		}
		throw new Refusal("商品不存在");
	}

	private JsonElement activeCampaigns(long cityId) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject campaign : list("campaigns")) {
			if (running(campaign)) {
				JsonObject item = campaign.deepCopy();
				item.remove("sellers");
				item.remove("start");
				item.remove("end");
				item.add("products", array(campaignProductsOf(campaign, cityId)));
				result.add(item);
			}
		}
		return array(result);
	}

	private JsonElement campaignSellers(JsonObject request) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement seller : campaign(num(request, "campaignId")).getAsJsonArray("sellers")) {
			if (inCity(num(seller.getAsJsonObject(), "id"), num(request, "cityId"))) {
				result.add(seller.getAsJsonObject());
			}
		}
		return array(result);
	}

	private JsonElement campaignProducts(JsonObject request) {
		JsonObject campaign = campaign(num(request, "campaignId"));
		return array(page(campaignProductsOf(campaign, num(request, "cityId")), num(request, "pageIndex"),
				num(request, "pageSize")));
	}

	private static String orderedKey(long userId, long campaignId, long productId) {
		return userId + "/" + campaignId + "/" + productId;
	}

	/**
	 * How many more of a product a user may buy: the limit less what was ordered, 0 when none is in
	 * stock. The stock itself the app checks apart (its productNum), so it is no cap here.
	 */
	private long mayBuy(long userId, long campaignId, JsonObject product) {
		Long before = ordered.get(orderedKey(userId, campaignId, num(product, "productId")));
		long left = num(product, "userNum") - (before == null ? 0 : before);
		return num(product, "productNum") <= 0 ? 0 : Math.max(0, left);
	}

	private JsonElement addToCampaignCart(JsonObject request) {
		JsonObject campaign = campaign(num(request, "campaignId"));
		JsonObject product = campaignProduct(campaign, num(request, "productId"));
		long userId = num(user(num(request, "userId")), "userId");
		JsonObject campaignProduct = new JsonObject();
		campaignProduct.addProperty("productNum", mayBuy(userId, num(campaign, "campaign_id"), product));
		JsonObject result = new JsonObject();
		result.add("campaignProduct", campaignProduct);
		return result;
	}

	/**
	 * Checks every line against the user's limit and the stock, then records one order per seller,
	 * lowers the stock and keeps the delivery address in the user's address book.
	 */
	private JsonElement submitOrder(JsonObject request) {
		JsonObject campaign = campaign(num(request, "campaignId"));
		long campaignId = num(campaign, "campaign_id");
		JsonObject user = user(num(request, "userId"));
		long userId = num(user, "userId");
		Map<Long, List<JsonObject>> bySeller = new LinkedHashMap<Long, List<JsonObject>>();
		for (Map.Entry<String, JsonElement> entry : request.getAsJsonObject("orderProducts").entrySet()) {
			for (JsonElement element : entry.getValue().getAsJsonArray()) {
				JsonObject line = element.getAsJsonObject();
				JsonObject product = campaignProduct(campaign, num(line, "id"));
				long num = num(line, "num");
				if (num > num(product, "productNum")) {
					throw new Refusal(str(product, "productName") + "库存不足");
				}
				if (num > mayBuy(userId, campaignId, product) || num <= 0) {
					throw new Refusal(str(product, "productName") + "超出限购数量");
				}
				bySeller.computeIfAbsent(num(product, "accountId"), id -> new ArrayList<JsonObject>()).add(line);
			}
		}
		if (bySeller.isEmpty()) {
			throw new Refusal("购物车没有商品");
		}
		List<JsonObject> userOrders = orders.computeIfAbsent(userId, id -> new ArrayList<JsonObject>());
		for (Map.Entry<Long, List<JsonObject>> seller : bySeller.entrySet()) {
			JsonObject sellerInfo = null;
			for (JsonElement element : campaign.getAsJsonArray("sellers")) {
				if (num(element.getAsJsonObject(), "id") == seller.getKey()) {
					sellerInfo = element.getAsJsonObject();
				}
			}
			double sum = 0;
			JsonArray lines = new JsonArray();
			for (JsonObject line : seller.getValue()) {
				JsonObject product = campaignProduct(campaign, num(line, "id"));
				long num = num(line, "num");
				sum += num * dec(product, "campaignPrice");
				product.addProperty("productNum", num(product, "productNum") - num);
				ordered.merge(orderedKey(userId, campaignId, num(product, "productId")), num, Long::sum);
				JsonObject item = new JsonObject();
				item.add("productName", product.get("productName"));
				item.add("productPic", product.get("productImage"));
				item.add("productPrice", product.get("campaignPrice"));
				item.addProperty("productCnt", num);
				lines.add(item);
			}
			JsonObject order = new JsonObject();
			order.addProperty("orderId", String.format("%s%06d",
					new SimpleDateFormat("yyyyMMdd").format(new Date()), ++lastOrder));
			order.add("accountName", sellerInfo.get("name"));
			order.addProperty("orderStatus", "待付款");
			order.addProperty("productsPrice", Math.round(sum * 100) / 100.0);
			order.addProperty("shipping", sum < dec(sellerInfo, "cost") ? dec(sellerInfo, "shipping") : 0);
			order.add("products", lines);
			userOrders.add(order);
		}
		keepAddress(userId, request.getAsJsonObject("delivery"));
		JsonObject result = new JsonObject();
		result.addProperty("pay_sn", String.format("PAY%08d", ++lastPay));
		result.addProperty("user_phone", str(user, "userName"));
		return result;
	}

	/** Puts a delivery address into the book, at the place of its city, unless it is there already. */
	private void keepAddress(long userId, JsonObject delivery) {
		JsonObject address = new JsonObject();
		for (String key : new String[] { "name", "deliveryPhone", "sex", "regionCode", "regionName",
				"addressDetail" }) {
			address.add(key, delivery.get(key));
		}
		List<JsonObject> book = addressBooks.computeIfAbsent(userId, id -> new ArrayList<JsonObject>());
		for (JsonObject entry : book) {
			if (str(entry, "address").equals(address.toString())) {
				return;
			}
		}
		String[] codes = str(address, "regionCode").split(",");
		JsonObject entry = new JsonObject();
		for (JsonObject city : list("cities")) {
			if (codes.length > 1 && str(city, "cityCode").equals(codes[1])) {
				entry.add("lat", city.get("lat"));
				entry.add("long", city.get("long"));
			}
		}
		entry.addProperty("createdtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		entry.addProperty("userId", userId);
		entry.addProperty("address", address.toString());
		book.add(entry);
	}
}
