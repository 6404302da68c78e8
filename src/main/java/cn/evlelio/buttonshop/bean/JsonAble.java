package cn.evlelio.buttonshop.bean;

import com.google.gson.Gson;

/**
 * An object that can be encoded to json string and a json string can be decoded
 * to an object.
 * 
 */
public class JsonAble {

	/**
	 * Gson serializes the runtime subclass's fields, not getter results.
	 */
	public String toJsonString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Returns null for null or empty input. Malformed JSON throws JsonSyntaxException.
	 */
	public static <T> T fromString(Class<T> classOfT, String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, classOfT);
	}

}
