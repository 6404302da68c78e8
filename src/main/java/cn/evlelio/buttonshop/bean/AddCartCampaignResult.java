/*
 * Read-only serializable result holding one count from the server; the value comes in only through
 * deserialization.
 */
package cn.evlelio.buttonshop.bean;

import java.io.Serializable;

public class AddCartCampaignResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * How many more of the product this user may still buy; 0 when none.
	 */
	private int productNum;

	public int getProductNum() {
		return productNum;
	}
}
