/*
 * Cart request filled through setters and written out via JsonAble. The caller sets its type, user
 * id, product list and location before sending. There are no getters, so the fields are read only
 * when serialized.
 */
package cn.evlelio.buttonshop.cart;

import cn.evlelio.buttonshop.bean.JsonAble;
import cn.evlelio.buttonshop.bean.Location;

import java.util.ArrayList;

/**
 * The body of v2/cart: the cart's type, its user, its products and the user's place.
 */
public class Products extends JsonAble {
	private int type;
	private int userId;
	private ArrayList<Product> products;
	private Location location;

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
