/*
 * Wraps one string of account ids, which Gson (through JsonAble) reads and writes under the field
 * name accountIds.
 */
package cn.evlelio.buttonshop.bean;

public class AccountId extends JsonAble {
	private String accountIds;

	public AccountId() {
	}

	public AccountId(String accountIds) {
		this.accountIds = accountIds;
	}
   
	public String getAccountId() {
		return accountIds;
	}

	public void setAccountId(String accountId) {
		this.accountIds = accountId;
	}

}
