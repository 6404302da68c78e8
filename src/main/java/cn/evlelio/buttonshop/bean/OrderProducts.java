/*
 * Holds one order line with every value stored as a String, while the getters for id, count, price
 * and shipping parse those strings into numbers on each call.
 */
package cn.evlelio.buttonshop.bean;

import java.io.Serializable;

/**
 * 
 * FileName: OrderProducts.java Description:
 * Order提交参数
 */
public class OrderProducts extends JsonAble implements Serializable {
	private static final long serialVersionUID = 1L;

	public long getId() {
		// Long.valueOf throws NumberFormatException when id is null or not a whole number; "12"
		// gives 12.
		return Long.valueOf(id);
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getNum() {
		return Integer.valueOf(num);
	}

	public void setNum(int num) {
		// Stores the count as text, so setNum(3) keeps "3" and getNum parses it back to 3.
		this.num = num + "";
	}

	public float getPrice() {
		return Float.valueOf(price);
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public float getShipping() {
		return Float.valueOf(shipping);
	}

	public void setShipping(String shipping) {
		this.shipping = shipping;
	}

	private String id;
	private String num;
	private String price;
	private String accountId;
	private String shipping;
}
