package cn.evlelio.buttonshop.http;

import org.apache.http.client.methods.HttpPost;

public class HttpPostGetter {
	public static HttpPost getHttpPost(String url) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Content-Type", "html/text; charset=utf-8");
		return httpPost;
	}
	public static HttpPost getBanners() {
		return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/ad/banners");
	}
	public static HttpPost getCampaigns() {
		return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/campaign/get_active_campaigns");
	}
	public static HttpPost getMarketClassList() {
		return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/market/class_list");
	}
	public static HttpPost getMarketList() {
		return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/market/market_list");
	}
	public static HttpPost getRegist() {
		return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/user/register");
	}
	public static HttpPost getLogin() {
		return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/login/login");
	}

	public static HttpPost getServerTime() {
		return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/user/sync_datetime");
	}
	public static HttpPost getOrder() {
		return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/user/history_orders");
	}
	public static HttpPost getUpdate() {
		return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/user/version_android");
	}
    public static HttpPost getCities() {
        return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/market/get_cities");
    }
    public static HttpPost getShopAccounts() {
        return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/v2/get_shop_accounts");
    }
    public static HttpPost getAddressBook() {
        return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/v2/get_address_book");
    }
    public static HttpPost setUserAddr() {
        return HttpPostGetter.getHttpPost("http://203.0.113.10:8080/v2/set_user_addr");
    }
}
