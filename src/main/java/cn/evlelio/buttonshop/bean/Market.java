/*
 * Holds an account's id, name, logo, class id and link url for JSON through JsonAble.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

public class Market extends JsonAble {

    private String accountId;    
    private String accountName;
    private String accountLogo;
    private long classId;
    private String url;
    
    public long getClassId() {
		return classId;
	}


	public void setClassId(long classId) {
		this.classId = classId;
	}


	
	public String getAccountLogo() {
		// Gives "" for an empty or null logo name, otherwise the name with the image host prefix.
		return TextUtils.isEmpty(accountLogo)?"":"http://images.shop.example/"+accountLogo;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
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


	public String getAccountName() {
		return accountName;
	}


	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}


	public boolean isUrlValidate() {
        String url = getUrl();
        return !TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http");
    }
   
}
