/*
 * Home-grid shop data parsed from JSON; only the name has a setter. Example: type 1 opens the
 * shop's products whatever its url holds, while type 2 with url U opens U.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

/**
 * A shop of the home grid. accountType 1 opens the shop's products, any other its url.
 */
public class HomeAccount extends JsonAble {
	private long accountId;
	private String accountName;
	private String accountIcon;
	private int accountType;
	private String url;

	public long getAccountId() {
		return accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * A null or empty icon gives "". Otherwise the image host is prefixed.
	 */
	public String getAccountIcon() {
		return TextUtils.isEmpty(accountIcon)?"":"http://images.shop.example/"+accountIcon;
	}

	public int getAccountType() {
		return accountType;
	}

	public String getUrl() {
		return url;
	}
}
