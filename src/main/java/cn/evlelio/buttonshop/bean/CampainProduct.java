/*
 * Holds a product's name, image, account and product ids, user count, product number and three
 * prices for JSON through JsonAble, and is also Serializable. Every getter returns its field as
 * stored except getProductImage.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing the
 * fields changes that id for serialized objects.
 */
public class CampainProduct extends JsonAble implements Serializable {

    private String productName;
    private String productImage;
    private String originalPrice;
    /**
     * originalPrice, campaignPrice and newPrice are all strings, so no arithmetic or rounding
     * happens in this class.
     */
    private String campaignPrice;
    private int accountId;
    private String newPrice;
    private int productId;
    private int userNum;
    /**
     * productNum is kept as a string, while userNum is an int.
     */
    private String productNum;
	public String getProductNum() {
		return productNum;
	}
	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}
	public int getUserNum() {
		return userNum;
	}
	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductImage() {
		// Returns "" for an empty or null image name, otherwise the name behind the fixed image
		// host prefix.
		return TextUtils.isEmpty(productImage)?"":"http://images.shop.example/"+productImage;
	}
	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
	public String getCampaignPrice() {
		return campaignPrice;
	}
	public void setCampaignPrice(String campaignPrice) {
		this.campaignPrice = campaignPrice;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public int getAccountId() {
		return accountId;
	}
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
	public String getNewPrice() {
		return newPrice;
	}
	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
  
}
