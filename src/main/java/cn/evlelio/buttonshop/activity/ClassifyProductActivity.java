/*
 * Loads one product from the server and fills the page with it, then serves three buttons: back,
 * add to cart, and picture details. onCreate binds the views first and only then starts the
 * request, because the reply callback writes into those views. The reply is kept in product. That
 * field stays null until a successful answer arrives, and both the cart button and the picture
 * button check it, so taps made before the reply either do nothing or show a toast.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.bean.CampProductClassify;
import cn.evlelio.buttonshop.bean.CampProductClassifys;
import cn.evlelio.buttonshop.cart.ShopCart;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The page of one product (extra "productId"): its picture, prices, description and seller. Its
 * add button puts it into ShopCart under the same rule as the product list's cart icon.
 */
public class ClassifyProductActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set only by a successful answer in getProduct; it is null before that and stays unchanged
	 * after a failed one.
	 */
	private CampProductClassify product;
	private ImageView ivproduct, ivaccountlogo;
	private TextView tvname, tvprice, tvoriginal, tvintroduce, tvaccountname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_product_test);
		initViews();
		// A missing extra gives id 0, and that 0 is still sent to the server.
		getProduct(getIntent().getIntExtra("productId", 0));
	}

	@Override
	protected boolean initViews() {
		ivproduct = (ImageView) findViewById(R.id.ivclassify_product);
		ivaccountlogo = (ImageView) findViewById(R.id.ivaccountlogo);
		tvname = (TextView) findViewById(R.id.tvclassify_productname);
		tvprice = (TextView) findViewById(R.id.tvclassify_productprice);
		tvoriginal = (TextView) findViewById(R.id.tvclassify_productoriginal);
		// Draws the original price struck through, beside the current price.
		tvoriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tvintroduce = (TextView) findViewById(R.id.tvclassify_productintroduce);
		tvaccountname = (TextView) findViewById(R.id.tvaccountname);
		findViewById(R.id.tvclassify_product_back).setOnClickListener(this);
		findViewById(R.id.rladd_to_shopcart).setOnClickListener(this);
		findViewById(R.id.rlpicture_detail).setOnClickListener(this);
		return false;
	}

	/**
	 * Posts {"productId": id} as UTF-8 JSON. On success it shows both pictures through the shared
	 * image loader and sets the texts, with each price prefixed by ￥; for example, a price of
	 * "12.5" shows as ￥12.5.
	 */
	private void getProduct(int productId) {
		HttpPost post = new HttpPost(Constants.get_customer_shop_product);
		post.addHeader("Content-Type", "application/json;charset=utf-8");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("productId", productId);
			post.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// AsyncNet runs the post and shows the netrequesting text while it waits; only
		// onConnectSucc is overridden here.
		AsyncNet.getAsyncNet().excute(post, this, getString(R.string.netrequesting), new AsyncNet.AsyncNetCallback() {
			@Override
			public void onConnectSucc(String succStr) {
				CampProductClassifys result = CampProductClassifys.fromString(CampProductClassifys.class, succStr);
				// A reply with Success false shows the server's Message and leaves product as it
				// was.
				if (result.isSuccess()) {
					product = result.getData();
					BaseApplication.imageLoader.displayImage(product.getProductPictures(), ivproduct, BaseApplication.options);
					BaseApplication.imageLoader.displayImage(product.getAccountLogo(), ivaccountlogo, BaseApplication.options);
					tvname.setText(product.getProductName());
					tvprice.setText("￥" + product.getPrice());
					tvoriginal.setText("￥" + product.getOriginalPrice());
					tvintroduce.setText(product.getDescritpion());
					tvaccountname.setText(product.getAccountName());
				} else {
					ShowToastCenterUtil.showToast(activity, result.getMessage());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvclassify_product_back:
			finish();
			break;
		case R.id.rladd_to_shopcart:
			if (product == null) {
				break;
			}
			ShopCart cart = ShopCart.getInstance();
			// A cart type of 0 skips the check; any other cart type must equal the product's.
			// Example: with cart type 1 and product type 3, it shows accounttype_notequal, clears
			// the cart and does not add this product. With cart type 0 or 1 and product type 1, it
			// adds one unit.
			if (cart.getAccountType() != 0 && product.getAccountType() != cart.getAccountType()) {
				ShowToastCenterUtil.showToast(this, getString(R.string.accounttype_notequal));
				cart.clearCart();
			} else {
				cart.addProduct(product.getProductId(), product.getAccountType(), 1);
			}
			// Sent in both branches so the product list redraws its cart state after either an add
			// or a clear.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ClassifyProductListActivity.Adapter_Action));
			break;
		case R.id.rlpicture_detail:
			// With no loaded product, or with an empty picture text, there is nothing to open, so
			// a toast is shown instead.
			if (product == null || TextUtils.isEmpty(product.getDescriptionPictures())) {
				ShowToastCenterUtil.showToast(this, getString(R.string.no_graphic_details));
				break;
			}
			Intent intent = new Intent(this, PictureDetailActivity.class);
			intent.putExtra("url", product.getDescriptionPictures());
			startActivity(intent);
			break;
		}
	}
}
