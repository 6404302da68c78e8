/*
 * Pairs an Account with its list of selected CampProduct entries, and builds such pairs from a
 * map. parseCartItems creates one CartItem per map entry, in the map's iteration order, and hands
 * each item the map's own key and list objects without copying them.
 */
package cn.evlelio.buttonshop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CartItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private Account account;
	private ArrayList<CampProduct> selectedProducts;

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public ArrayList<CampProduct> getSelectedProducts() {
		return selectedProducts;
	}

	public void setSelectedProducts(ArrayList<CampProduct> selectedProducts) {
		this.selectedProducts = selectedProducts;
	}

	/**
	 * An empty map gives an empty list, and a null map throws NullPointerException at entrySet.
	 * HashMap iteration order is unspecified, so the order of the items is too.
	 */
	public static ArrayList<CartItem> parseCartItems(HashMap<Account, ArrayList<CampProduct>> productMap) {
		ArrayList<CartItem> cartItems = new ArrayList<CartItem>();
		CartItem cartItem = null;
		Iterator<Map.Entry<Account, ArrayList<CampProduct>>> iterator = productMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Account, ArrayList<CampProduct>> entry = iterator.next();
			cartItem = new CartItem();
			cartItem.setAccount(entry.getKey());
			cartItem.setSelectedProducts(entry.getValue());
			cartItems.add(cartItem);
		}
		return cartItems;
	}

}
