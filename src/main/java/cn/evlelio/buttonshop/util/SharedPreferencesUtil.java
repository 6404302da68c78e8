/*
 * Keeps app state in one private preferences file under fixed keys, with objects stored as JSON
 * strings through JsonAble. The user methods also mirror the value into the static
 * BaseApplication.userInfo, so reading, saving or clearing keeps that field in step with the file.
 * Every write uses commit(), which blocks until the file is written.
 */
package cn.evlelio.buttonshop.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.bean.AccountInfo;
import cn.evlelio.buttonshop.bean.JsonAble;
import cn.evlelio.buttonshop.bean.UserInfo;

/**
 * Keeps the guide flag, the logged-in user and the account ids of the chosen city and places.
 */
public class SharedPreferencesUtil {
	private static final String NAME = "buttonshop";
	private static final String GUIDE = "guide";
	private static final String USER_INFO = "userInfo";
	private static final String ACCOUNT_INFO = "accountInfo";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setGuide(Context context, boolean hadSet) {
		getPreferences(context).edit().putBoolean(GUIDE, hadSet).commit();
	}

	/**
	 * The logged-in user, also kept in BaseApplication.userInfo; null when nobody is logged in.
	 */
	public static UserInfo getUserInfo(Context context) {
		String json = getPreferences(context).getString(USER_INFO, null);
		// A read always overwrites the static field. A missing key therefore clears an in-memory
		// user, and a stored one replaces whatever was held.
		BaseApplication.userInfo = json == null ? null : JsonAble.fromString(UserInfo.class, json);
		return BaseApplication.userInfo;
	}

	/**
	 * Same as getUserInfo, including the update of BaseApplication.userInfo.
	 */
	public static UserInfo getLoginedUser(Context context) {
		return getUserInfo(context);
	}

	public static void saveUserInfo(Context context, UserInfo userInfo) {
		// toJsonString is called before anything is stored, so a null userInfo throws and leaves
		// both the file and the field unchanged.
		getPreferences(context).edit().putString(USER_INFO, userInfo.toJsonString()).commit();
		BaseApplication.userInfo = userInfo;
	}

	public static void cleanUserInfo(Context context) {
		getPreferences(context).edit().remove(USER_INFO).commit();
		BaseApplication.userInfo = null;
	}

	/**
	 * The stored account ids; null before the first save.
	 */
	public static AccountInfo getAccountInfo(Context context) {
		String json = getPreferences(context).getString(ACCOUNT_INFO, null);
		return json == null ? null : JsonAble.fromString(AccountInfo.class, json);
	}

	public static void saveAccountInfo(Context context, AccountInfo accountInfo) {
		getPreferences(context).edit().putString(ACCOUNT_INFO, accountInfo.toJsonString()).commit();
	}
}
