/*
 * Plain serializable seller data with getters only, so its values come in through deserialization
 * rather than through this code.
 */
package cn.evlelio.buttonshop.bean;

import java.io.Serializable;

/**
 * A seller in a campaign. Shipping is charged while the sum bought from it is below cost.
 */
public class Account implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private float cost;
	private float shipping;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public float getCost() {
		return cost;
	}

	public float getShipping() {
		return shipping;
	}
}
