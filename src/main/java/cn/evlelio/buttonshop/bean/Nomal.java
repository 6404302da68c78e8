/*
 * Extends BaseBean with a boolean Data flag that is read through isData.
 */
package cn.evlelio.buttonshop.bean;

public class Nomal extends BaseBean {
   boolean Data;

public boolean isData() {
	return Data;
}

public void setData(boolean data) {
	Data = data;
}
   
}
