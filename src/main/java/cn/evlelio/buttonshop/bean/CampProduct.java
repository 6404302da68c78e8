/*
 * Serializable campaign product with getters for its ids, name, image, prices and counts; userNum
 * is the only field with a setter.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A product of a campaign's list. userNum is how many one user may buy, productNum the stock.
 */
public class CampProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	private long productId;
	private long accountId;
	private String productName;
	private String productImage;
	/**
	 * originalPrice and newPrice are kept as text and shown as given, while campaignPrice is a
	 * float that can be used in arithmetic.
	 */
	private String originalPrice;
	private String newPrice;
	private float campaignPrice;
	private int userNum;
	private int productNum;

	public long getProductId() {
		return productId;
	}

	public long getAccountId() {
		return accountId;
	}

	public String getProductName() {
		return productName;
	}

	/**
	 * A null or empty image gives "". Otherwise the image host is prefixed.
	 */
	public String getProductImage() {
		return TextUtils.isEmpty(productImage)?"":"http://images.shop.example/"+productImage;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public float getCampaignPrice() {
		return campaignPrice;
	}

	public int getUserNum() {
		return userNum;
	}

	/**
	 * Lets a caller replace the per-user limit after the product was read.
	 */
	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}

	public int getProductNum() {
		return productNum;
	}
}
