/*
 * Extends BaseBean with one UpdateInfo payload in Data, passed through unchanged.
 */
package cn.evlelio.buttonshop.bean;

public class UpdateInfoBean extends BaseBean {
	private UpdateInfo Data;

	public UpdateInfo getData() {
		return Data;
	}

	public void setData(UpdateInfo data) {
		Data = data;
	}

}
