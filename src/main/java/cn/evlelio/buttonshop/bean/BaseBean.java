/*
 * Base of the answer beans, holding the success flag and the message; a missing Success key leaves
 * the flag at Java's default, false.
 */
package cn.evlelio.buttonshop.bean;

/**
 * The envelope of every server answer: {"Success": ..., "Message": ..., "Data": ...}. Subclasses
 * add their own "Data" field, because Gson matches the field names as written.
 */
public class BaseBean extends JsonAble {
	private boolean Success;
	private String Message;

	public boolean isSuccess() {
		return Success;
	}

	public String getMessage() {
		return Message;
	}
}
