/*
 * Holds one group title and its account list: the data for one row with a nested account grid.
 */
package cn.evlelio.buttonshop.bean;

import java.util.ArrayList;

/**
 * A named group of third-party accounts.
 */
public class CateAccount extends JsonAble {
	private String groupName;
	private ArrayList<CateAccountPro> accounts;

	public String getGroupName() {
		return groupName;
	}

	public ArrayList<CateAccountPro> getAccounts() {
		return accounts;
	}
}
