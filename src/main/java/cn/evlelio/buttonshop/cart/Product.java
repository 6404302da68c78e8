/*
 * Write-only pair of a product id and its count, serialized as one entry of the cart body.
 */
package cn.evlelio.buttonshop.cart;

/**
 * A product and its count in the cart sent to the server.
 */
public class Product {
	private int productId;
	private int count;

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
