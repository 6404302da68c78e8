/*
 * Read-only result of an order submit, holding the pay serial text and the user's phone.
 */
package cn.evlelio.buttonshop.bean;

public class SubmitResultData {
	private String pay_sn;
	private String user_phone;

	public String getPay_sn() {
		return pay_sn;
	}

	public String getUser_phone() {
		return user_phone;
	}
}
