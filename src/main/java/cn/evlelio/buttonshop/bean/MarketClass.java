/*
 * A market class read from JSON: id, name and logo, with getters and no setters, so its values
 * come only from parsing.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

public class MarketClass extends JsonAble {
	private long classId;
	private String className;
	private String classLogo;

	public long getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * A null or empty logo gives "". Otherwise the image host is prefixed.
	 */
	public String getClassLogo() {
		return TextUtils.isEmpty(classLogo)?"":"http://images.shop.example/"+classLogo;
	}
}
