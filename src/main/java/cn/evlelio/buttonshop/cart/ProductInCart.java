package cn.evlelio.buttonshop.cart;

/**
 * A product line of Cart.
 */
public class ProductInCart extends Product {
}
