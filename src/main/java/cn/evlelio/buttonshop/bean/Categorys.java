/*
 * Top of the three-level category tree: its list holds Category items, which in turn hold
 * CategoryPro items. The name is the only field with a setter.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

/**
 * A first-level category with its second-level categories.
 */
public class Categorys extends JsonAble {
	private int categoryId;
	private String categoryName;
	private ArrayList<Category> categories;

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}
}
