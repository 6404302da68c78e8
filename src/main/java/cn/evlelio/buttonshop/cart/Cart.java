/*
 * Keeps one shared Cart that getInstance creates lazily or setCart replaces. The Cart holds a
 * product list, a running count, the user id and an account type. Only the accessors and
 * getInstance are public, and the adding helpers are private and work on the shared instance's
 * list.
 */
package cn.evlelio.buttonshop.cart;

import java.util.ArrayList;

/**
 * 
 * FileName: Cart.java Description: 购物车 单例模式
 */
public class Cart {

	private int count = 0;
	// 用户id
	private int userId;
	/**
	 * Shared instance; setCart can swap it, even to null, after which the next getInstance call
	 * builds a fresh Cart whose list is null.
	 */
	private static Cart cart = null;
	private ArrayList<ProductInCart> list;
	private int accountType;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<ProductInCart> getList() {
		return list;
	}

	public void setList(ArrayList<ProductInCart> list) {
		this.list = list;
	}

	private Cart() {
	}

	public static void setCart(Cart cart) {
		Cart.cart = cart;
	}

	private void init() {
	}

	public synchronized static Cart getInstance() {
		if (cart == null) {
			cart = new Cart();
		}
		return cart;
	}

	private void getCart() {
	}

	private synchronized void addOne(Cart aCart) {
		if (aCart != null) {
			count++;
			aCart.getList().get(count).setCount(1);
			cart.list.add(aCart.getList().get(count));
		}
	}

	private synchronized void addProduct(Cart aCart, int newCount) {
		if (aCart != null) {
			aCart.getList().get(count).setCount(newCount);
			cart.list.add(aCart.getList().get(count));
		}
	}

	private void updateCount() {

	}

	/**
	 * Static, so the result of addCart's account-type comparison is shared by every Cart object
	 * rather than kept per cart.
	 */
	private static boolean ifAdd = false;

	private synchronized void addCart(Cart aCart) {
		if (aCart != null) {
			if (accountType == aCart.accountType) {
				ifAdd = true;
			} else if (accountType != aCart.accountType) {
				ifAdd = false;
			}
		}
	}

	private void delete() {
	}

	private void clearCart() {
	}

}
