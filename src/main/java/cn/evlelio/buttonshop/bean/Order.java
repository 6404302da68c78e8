/*
 * Order data with getters only. productsPrice and shipping are separate amounts, and products
 * holds the lines that getProductsCnt totals.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

/**
 * One order of the user, with the seller it was placed with.
 */
public class Order {
	private String orderId;
	private String accountName;
	private String orderStatus;
	private float productsPrice;
	private float shipping;
	private ArrayList<Product> products;

	public String getOrderId() {
		return orderId;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public float getProductsPrice() {
		return productsPrice;
	}

	public float getShipping() {
		return shipping;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	/**
	 * The number of items in the order, each product counted as often as it was bought.
	 */
	public int getProductsCnt() {
		// Sums counts, not lines: products with counts 2 and 3 give 5, and an empty list gives 0.
		int cnt = 0;
		for (Product product : products) {
			cnt += product.getProductCnt();
		}
		return cnt;
	}
}
