/*
 * Extends BaseBean with one campaignProduct field of type AddCartCampaignResult; it is
 * Serializable so that a serialized AddCartResult can include it.
 */
package cn.evlelio.buttonshop.bean;

import java.io.Serializable;

public class AddCartResultData extends BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private AddCartCampaignResult campaignProduct;

	public AddCartCampaignResult getCampaignProduct() {
		return campaignProduct;
	}

	public void setCampaignProduct(AddCartCampaignResult campaignProduct) {
		this.campaignProduct = campaignProduct;
	}

}
