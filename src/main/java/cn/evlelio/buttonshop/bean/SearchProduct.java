/*
 * Search result parsed from JSON with getters only. The seller is named by accountName, and the
 * two zone names are passed through as given.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

/**
 * A product found by customer_search_products. accountType 1 is a shop, 3 a store nearby.
 */
public class SearchProduct extends JsonAble {
	private int productId;
	private String productName;
	/**
	 * price and originalPrice are kept as text, so no arithmetic is done on them here.
	 */
	private String price;
	private String originalPrice;
	private String picture;
	private int accountType;
	private String accountName;
	private String commercialZoneName;
	private String residentZoneName;

	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	/**
	 * A null or empty picture gives "". Otherwise the image host is prefixed.
	 */
	public String getPicture() {
		return TextUtils.isEmpty(picture)?"":"http://images.shop.example/"+picture;
	}

	public int getAccountType() {
		return accountType;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getCommercialZoneName() {
		return commercialZoneName;
	}

	public String getResidentZoneName() {
		return residentZoneName;
	}
}
