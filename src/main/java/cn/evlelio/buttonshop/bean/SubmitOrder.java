/*
 * Order body assembled through setters and then written out: the campaign, user, verify code,
 * delivery address and, for each seller, the products bought. There are no getters, so the data
 * leaves only by serialization.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The body of campaign/submit_order. Gson writes the map's keys as text; the server reads the
 * values.
 */
public class SubmitOrder extends JsonAble {
	private String campaignId;
	private String userId;
	private String verifyCode;
	private AddressInfo delivery;
	/**
	 * Keyed by Account so each seller's products are grouped with it.
	 */
	private HashMap<Account, ArrayList<OrderProducts>> orderProducts;

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setDelivery(AddressInfo delivery) {
		this.delivery = delivery;
	}

	public void setOrderProducts(HashMap<Account, ArrayList<OrderProducts>> orderProducts) {
		this.orderProducts = orderProducts;
	}
}
