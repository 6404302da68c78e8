/*
 * Holds an account's name, link, icon, logo and id as strings for JSON through JsonAble.
 * getAccountIcon and getAccountLogo build full image addresses and return "" when the stored name
 * is empty or null; the other getters return stored values.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

public class CateAccountPro extends JsonAble {
	private String accountIcon;
	private String accountURL;
	private String accountName;
	private String accountLogo;
    private String accountId;
    
	public String getAccountIcon() {
		return TextUtils.isEmpty(accountIcon)?"":"http://images.shop.example/"+accountIcon;
	}
	public void setAccountIcon(String accountIcon) {
		this.accountIcon = accountIcon;
	}

	
	/**
	 * Returned as stored, with no host prefix, unlike the icon and logo.
	 */
	public String getAccountURL() {
		return accountURL;
	}
	public void setAccountURL(String accountURL) {
		this.accountURL = accountURL;
	}
	
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountLogo() {
	
		return TextUtils.isEmpty(accountLogo)?"":"http://images.shop.example/"+accountLogo;
	}
	public void setAccountLogo(String accountLogo) {
		this.accountLogo = accountLogo;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
