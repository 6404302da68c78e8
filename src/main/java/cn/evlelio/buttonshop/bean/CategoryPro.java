/*
 * Leaf category with an id, name and logo. The id and name go into the product search started from
 * its grid cell.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

/**
 * A third-level category, shown as a grid cell.
 */
public class CategoryPro extends JsonAble {
	private int categoryId;
	private String categoryName;
	private String categoryLogo;

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * A null or empty logo gives "". Otherwise the image host is prefixed.
	 */
	public String getCategoryLogo() {
		return TextUtils.isEmpty(categoryLogo)?"":"http://images.shop.example/"+categoryLogo;
	}
}
