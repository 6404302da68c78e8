/*
 * Extends BaseBean with a Data field that holds one AccountId.
 */
package cn.evlelio.buttonshop.bean;

public class AccountIds extends BaseBean {
	
	private AccountId Data;

	public AccountId getData() {
		return Data;
	}

	public void setData(AccountId data) {
		Data = data;
	}
	
}
