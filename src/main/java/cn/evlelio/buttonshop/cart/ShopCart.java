/*
 * Keeps one shared cart, created lazily by getInstance, whose products are maps with "productId"
 * and "count" keys. addProduct merges quantities, keeps goodsCount as the running total, and ties
 * the cart to the account type of its first product. clearCart resets all three. Callers read and
 * can change the live list through getProductList.
 */
package cn.evlelio.buttonshop.cart;

import cn.evlelio.buttonshop.bean.JsonAble;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * FileName: ShopCart.java Description: 购物车 单例模式
 */
public class ShopCart extends JsonAble {
	private int userId;
	private static ShopCart shopCart = null;
	private int goodsCount = 0;
	private int type = 2;
	private int accountType;
	private ArrayList<HashMap<String, Integer>> products;
	
	private ShopCart() {
		products=new ArrayList<>();
	};

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public synchronized static ShopCart getInstance() {
		if (shopCart == null) {
			shopCart = new ShopCart();
		}
		return shopCart;
	}

	public ArrayList<HashMap<String, Integer>> getProductList() {
		return products;
	}

	/**
	 * Example: on an empty cart, addProduct(7, 1, 2) sets accountType to 1 and stores
	 * {productId=7, count=2}. addProduct(7, 1, 3) then raises that count to 5 and goodsCount to 5.
	 * addProduct(9, 2, 1) clears the cart, and product 9 is not added.
	 */
	public void addProduct(int id, int accountType, int count) {
		//cart is empty
		if(products.isEmpty()){
			this.accountType=accountType;
		}
		
		if(products.isEmpty() ||accountType==this.accountType){
			//same
			boolean isSameProduce=false;
			for(HashMap<String, Integer> map:products){
				if(id==map.get("productId")){
					//修改count
					map.put("count", map.get("count")+count);
					isSameProduce=true;
				}
			}
			if(!isSameProduce){
				//添加新元素
				HashMap<String, Integer> hashMap=new HashMap<>();
				hashMap.put("productId", id);
				hashMap.put("count", count);
				
				products.add(hashMap);
			}
			goodsCount+=count;
		}else{
			//clear all
			clearCart();
		}
		
	}

	public void clearCart() {
		products.clear();
		goodsCount=0;
		accountType=0;
		
	}

	@Override
	public String toString() {
		return "ShopCart [userId=" + userId + ", goodsCount=" + goodsCount
				+ ", type=" + type + ", accountType=" + accountType
				+ ", products=" + products + "]";
	}
}
