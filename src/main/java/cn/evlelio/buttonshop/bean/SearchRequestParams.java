/*
 * Bundles the search criteria, namely category id and name, account ids and name, and a keyword,
 * into one serializable object. It is built through a single five-argument constructor, and
 * setters can change any field afterwards.
 */
package cn.evlelio.buttonshop.bean;

import java.io.Serializable;

/**
 * 
 * FileName: SearchRequestParams.java Description:
 *    搜索规则
 */
public class SearchRequestParams extends JsonAble implements Serializable {
	private int categoryId;
	private String accountIds;
	private String keyWord;
	private String categroyName;
	private String accountName;

	/**
	 * No other constructor exists, so every instance needs all five values up front; the String
	 * arguments may be null and are stored exactly as given.
	 */
	public SearchRequestParams(int categoryId, String accountIds,
			String keyWord, String categroyName, String accountName) {
		this.categoryId = categoryId;
		this.accountIds = accountIds;
		this.keyWord = keyWord;
		this.categroyName = categroyName;
		this.accountName = accountName;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getAccountIds() {
		return accountIds;
	}

	public void setAccountIds(String accountIds) {
		this.accountIds = accountIds;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getCategroyName() {
		return categroyName;
	}

	public void setCategroyName(String categroyName) {
		this.categroyName = categroyName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
}
