/*
 * Holds a banner's link url, picture name and numeric account id for JSON through JsonAble.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

public class Banner extends JsonAble{	
	private String url;
	private String bannersPic;	
	private long accountId;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getBannersPic() {	
		// Returns "" when no picture name is set, otherwise the name appended to the fixed image
		// host prefix.
		return TextUtils.isEmpty(bannersPic)?"":"http://images.shop.example/"+bannersPic;
	}
	public void setBannersPic(String bannersPic) {
		this.bannersPic = bannersPic;
	}
	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

}
