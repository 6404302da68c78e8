/*
 * Parses a reply with message, success and data fields from JSON through Gson, and writes the
 * object back to JSON.
 */
package cn.evlelio.buttonshop.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class LoginResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public String message;
	public boolean success;
	public int data;

	/**
	 * Returns null for an empty string, and also for malformed JSON after printing the stack
	 * trace. A null argument passes the empty check and goes to Gson, which returns null for it.
	 */
	public static LoginResult getLoginResult(String loginResultStr) {
		LoginResult result = null;
		Gson gson = new Gson();
		if (!"".equals(loginResultStr)) {
			try {
				result = gson.fromJson(loginResultStr, LoginResult.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
