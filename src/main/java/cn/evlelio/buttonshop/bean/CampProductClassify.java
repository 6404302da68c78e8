/*
 * Carries one product's details together with its account's name, type, icon and logo, and can
 * become JSON through JsonAble or go through Java serialization. The getters return fields as
 * stored, except the accountIcon, accountLogo and productPictures getters, which turn a stored
 * image name into a full address.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class CampProductClassify extends JsonAble implements Serializable {
	private static final long serialVersionUID = 1L;

	private String accountIcon;
	private String descriptionPictures;
	private String accountLogo;
	private String accountName;
	private int productStatus;
	private String productName;
	private int productId;
	/**
	 * Gson maps JSON by field name, so this exact spelling is the JSON key; renaming the field
	 * changes the JSON it reads and writes.
	 */
	private String descritpion;
	private String content;
	private String productDetails;
	private String productPictures;
	/**
	 * Kept as an int, unlike the String account ids in CateAccountPro and Market.
	 */
	private int accountId;
	/**
	 * Prices stay as strings and are never parsed or rounded here.
	 */
	private String price;
	private String originalPrice;
	private int accountType;

	public String getAccountIcon() {
		// An empty or null stored name gives "", so this getter never returns null; any other name
		// gets the image host prefix.
		return TextUtils.isEmpty(accountIcon)?"":"http://images.shop.example/"+accountIcon;
	}

	public void setAccountIcon(String accountIcon) {
		this.accountIcon = accountIcon;
	}
	
	public String getDescriptionPictures() {
		// Unlike productPictures, this value is returned as stored, with no host prefix.
		return descriptionPictures;
	}

	public void setDescriptionPictures(String descriptionPictures) {
		this.descriptionPictures = descriptionPictures;
	}


	public String getAccountLogo() {
		return TextUtils.isEmpty(accountLogo)?"":"http://images.shop.example/"+accountLogo;
	}

	public void setAccountLogo(String accountLogo) {
		this.accountLogo = accountLogo;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public int getProductStatus() {
		return productStatus;
	}

	public void setProductStatus(int productStatus) {
		this.productStatus = productStatus;
	}
	
	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProductDetails() {
		return productDetails;
	}

	public void setProductDetails(String productDetails) {
		this.productDetails = productDetails;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getProductPictures() {
		// Follows the same rule as the icon: "" for an empty or null name, otherwise the prefixed
		// address.
		return TextUtils.isEmpty(productPictures)?"":"http://images.shop.example/"+productPictures;
	}

	public void setProductPictures(String productPictures) {
		this.productPictures = productPictures;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getDescritpion() {
		return descritpion;
	}

	public void setDescritpion(String descritpion) {
		this.descritpion = descritpion;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
}
