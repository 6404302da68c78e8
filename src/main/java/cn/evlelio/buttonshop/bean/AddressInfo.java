/*
 * Serializable delivery address that can also be written as JSON through JsonAble. Its setters let
 * callers fill it before sending, and toString formats it for display.
 */
package cn.evlelio.buttonshop.bean;

import java.io.Serializable;

/**
 * A delivery address. regionCode and regionName hold "province,city".
 */
public class AddressInfo extends JsonAble implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String deliveryPhone;
	/**
	 * 1 male, 2 female.
	 */
	private int sex;
	private String regionCode;
	private String regionName;
	private String addressDetail;
	private String userId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	public void setDeliveryPhone(String deliveryPhone) {
		this.deliveryPhone = deliveryPhone;
	}

	public int getSex() {
		return sex;
	}

	/**
	 * Takes text and parses it; for example, "2" stores 2, while text that is not a whole number
	 * throws NumberFormatException.
	 */
	public void setSex(String sex) {
		this.sex = Integer.parseInt(sex);
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	/**
	 * userId has a setter but no getter, so it can be written but never read back through this
	 * class.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The text the cart shows: name and phone, then region and detail.
	 */
	@Override
	public String toString() {
		// Example: name "N", phone "P", regionName "A,B" and detail "D" give "N  P\nA B D"; every
		// comma in the region becomes a space.
		return name + "  " + deliveryPhone + "\n" + regionName.replace(",", " ") + " " + addressDetail;
	}
}
