/*
 * Extends BaseBean with one SubmitResultData payload held in Data.
 */
package cn.evlelio.buttonshop.bean;

public class SubmitResult extends BaseBean {
	private SubmitResultData Data;

	
	public SubmitResultData getData() {
		return Data;
	}


	public void setData(SubmitResultData data) {
		Data = data;
	}

}
