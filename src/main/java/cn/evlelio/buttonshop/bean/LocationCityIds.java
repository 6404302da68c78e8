/*
 * Holds the single accountIds text; LocationAccountIds reuses it unchanged for place lookups.
 */
package cn.evlelio.buttonshop.bean;

/**
 * The comma list of account ids that the server gives for a city or for places.
 */
public class LocationCityIds extends JsonAble {
	private String accountIds;

	public String getAccountIds() {
		return accountIds;
	}
}
