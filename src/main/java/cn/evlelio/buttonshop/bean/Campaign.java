/*
 * Serializable campaign with its name, content text, background image and product list. Its field
 * names use the server's snake_case keys, so they map without renaming.
 */
package cn.evlelio.buttonshop.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Campaign implements Serializable {
	private static final long serialVersionUID = 1L;

	private long campaign_id;
	private String campaign_name;
	private String content;
	private String bg_image;
	private ArrayList<CampainProduct> products;

	public long getCampaign_id() {
		return campaign_id;
	}

	public String getCampaign_name() {
		return campaign_name;
	}

	public String getContent() {
		return content;
	}

	/**
	 * A null or empty image gives "". Otherwise the image host is prefixed.
	 */
	public String getBg_image() {
		return TextUtils.isEmpty(bg_image)?"":"http://images.shop.example/"+bg_image;
	}

	/**
	 * Returns the list itself, so changes made through it change this campaign.
	 */
	public ArrayList<CampainProduct> getProducts() {
		return products;
	}
}
