/*
 * One order line holding a name, picture, price and count, with getters only; Order sums the
 * counts of its lines.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

/**
 * A product line of an order.
 */
public class Product {
	private String productName;
	private String productPic;
	private float productPrice;
	private int productCnt;

	public String getProductName() {
		return productName;
	}

	/**
	 * A null or empty picture gives "". Otherwise the image host is prefixed.
	 */
	public String getProductPic() {
		return TextUtils.isEmpty(productPic)?"":"http://images.shop.example/"+productPic;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public int getProductCnt() {
		return productCnt;
	}
}
