/*
 * Keeps a city id and name plus several comma-separated id lists, and derives two merged lists
 * from them. Setting arraylocationIds or bylocationIds recomputes locationIds from those two, then
 * recomputes accountIds from locationIds and cityIds; setCityIds redoes only the second step.
 * Every merge goes through checkData, so each id appears once, in hash-set order. Gson fills
 * fields directly and does not call these setters, so after decoding, the derived lists hold
 * whatever the JSON carried until a setter runs.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

public class AccountInfo extends JsonAble{
	private long cityId;
	private String cityName;
	private String locationIds;
	private String bylocationIds;
	private String arraylocationIds;
	private String cityIds;
	private String accountIds;
	

	public long getCityId() {
		return cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}


	public String getAccountIds() {
		return accountIds;
	}


	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLocationIds() {
		return locationIds;	
	}

	
	public void setArraylocationIds(String arraylocationIds) {
		this.arraylocationIds = arraylocationIds;
		updatalocationid();
		addAccountIds();
	}
	
	private void updatalocationid(){		
		// When one side is empty or null, the other side is copied as it is, so two empty inputs
		// leave locationIds empty or null; only two non-empty lists are merged.
		if (TextUtils.isEmpty(bylocationIds) || bylocationIds == null){
			locationIds = arraylocationIds;			
		}else if (TextUtils.isEmpty(arraylocationIds) || arraylocationIds == null){
			locationIds = bylocationIds;
		}else{		
			locationIds = checkData(arraylocationIds,bylocationIds);			
		}
	}

	public String getBylocationIds() {
		return bylocationIds;	
	}


	public void setBylocationIds(String bylocationIds) {
		this.bylocationIds = bylocationIds;
		updatalocationid();
		addAccountIds();
	}

	public String getCityIds() {
		return cityIds;
	}
	public void setCityIds(String cityIds) {
		this.cityIds = cityIds;
		addAccountIds();
	}
	
	/**
	 * This is public so callers can rerun it; it reads locationIds as last derived and does not
	 * recompute it.
	 */
	public void addAccountIds(){
		if (TextUtils.isEmpty(locationIds) || locationIds == null){
			accountIds = cityIds;
		}else if (TextUtils.isEmpty(cityIds) || cityIds == null){
			accountIds = locationIds;
		}else{		
			accountIds = checkData(locationIds,cityIds);			
		}
	}
	
	/**
	 * Unions two comma lists and drops duplicates. The result is joined by "," in hash-set order.
	 * For example, "1,2" and "2,3" give ids 1, 2 and 3 once each.
	 */
	public String checkData(String ids1,String ids2){
		String[] ids01 = ids1.split(",");
		String[] ids02 = ids2.split(",");
		HashSet<String> hSet = new HashSet<String>(Arrays.asList(ids02));
		for (int i = 0; i < ids01.length; i++) {
			hSet.add(ids01[i]);
		}
		return TextUtils.join(",", hSet);
	}
}
