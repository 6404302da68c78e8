/*
 * Extends BaseBean with a Data field that holds one CampProductClassify.
 */
package cn.evlelio.buttonshop.bean;

public class CampProductClassifys extends BaseBean {
  private CampProductClassify Data;

public CampProductClassify getData() {
	return Data;
}

public void setData(CampProductClassify data) {
	Data = data;
}
  
}
