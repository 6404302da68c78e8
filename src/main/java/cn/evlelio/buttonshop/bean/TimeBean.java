/*
 * Holds the current time as the text string it was given, with no parsing.
 */
package cn.evlelio.buttonshop.bean;

public class TimeBean extends JsonAble {
	private String curTime;

	public String getCurTime() {
		return curTime;
	}

	public void setCurTime(String curTime) {
		this.curTime = curTime;
	}

}
