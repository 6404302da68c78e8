/*
 * Extends BaseBean with a serializable Data field that holds one AddCartResultData;
 * serialVersionUID stays fixed at 1.
 */
package cn.evlelio.buttonshop.bean;

import java.io.Serializable;

public class AddCartResult extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private AddCartResultData Data;

	public AddCartResultData getData() {
		return Data;
	}

	public void setData(AddCartResultData data) {
		Data = data;
	}

}
