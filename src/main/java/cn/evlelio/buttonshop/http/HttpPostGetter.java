/*
 * Builds HttpPost objects for the app's server endpoints. Every named method delegates to
 * getHttpPost with a URL from Constants, so each call returns a new request with no body and the
 * same Content-Type header.
 */
package cn.evlelio.buttonshop.http;

import cn.evlelio.buttonshop.constant.Constants;

import org.apache.http.client.methods.HttpPost;

public class HttpPostGetter {
	public static HttpPost getHttpPost(String url) {
		HttpPost httpPost = new HttpPost(url);
		// Every request built by this class gets this header value, so changing it here changes it
		// for all endpoints.
		httpPost.addHeader("Content-Type", "html/text; charset=utf-8");
		return httpPost;
	}
	public static HttpPost getBanners() {
		return HttpPostGetter.getHttpPost(Constants.Banner_URL);
	}
	public static HttpPost getCampaigns() {
		return HttpPostGetter.getHttpPost(Constants.Campaigns_URL);
	}
	public static HttpPost getMarketClassList() {
		return HttpPostGetter.getHttpPost(Constants.Market_ClassList_URL);
	}
	public static HttpPost getMarketList() {
		return HttpPostGetter.getHttpPost(Constants.Market_List_URL);
	}
	public static HttpPost getRegist() {
		return HttpPostGetter.getHttpPost(Constants.Regist_URL);
	}
	public static HttpPost getLogin() {
		return HttpPostGetter.getHttpPost(Constants.Login_URL);
	}

	public static HttpPost getServerTime() {
		return HttpPostGetter.getHttpPost(Constants.Get_Time_URL);
	}
	public static HttpPost getOrder() {
		return HttpPostGetter.getHttpPost(Constants.Get_Order_URL);
	}
	/**
	 * AsyncNet treats requests to this URL specially: their failures produce no error callback and
	 * no alert.
	 */
	public static HttpPost getUpdate() {
		return HttpPostGetter.getHttpPost(Constants.CheckUpdate_URL);
	}
    public static HttpPost getCities() {
        return HttpPostGetter.getHttpPost(Constants.Get_Cities_URL);
    }
    public static HttpPost getShopAccounts() {
        return HttpPostGetter.getHttpPost(Constants.Get_Shop_Accounts);
    }
    public static HttpPost getAddressBook() {
        return HttpPostGetter.getHttpPost(Constants.Get_Address_Book);
    }
    public static HttpPost setUserAddr() {
        return HttpPostGetter.getHttpPost(Constants.Set_User_Addr);
    }
}
