/*
 * Middle level between Categorys and CategoryPro; CategorySubListAdapter turns each one into a
 * titled row whose grid shows getCategories.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

/**
 * A second-level category with its third-level categories.
 */
public class Category extends JsonAble {
	private int categoryId;
	private String categoryName;
	private ArrayList<CategoryPro> categories;

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public ArrayList<CategoryPro> getCategories() {
		return categories;
	}
}
