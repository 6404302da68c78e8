/*
 * Checks the product detail activity, opened from a list row or by a bare productId intent: its
 * shown fields, adding to the cart, the picture details page and a missing product. It reuses
 * ProductListTest's open, products and badge so that an add made on this page shows up in the
 * list's badge through the shared ShopCart. page waits until either a new toast appears or the
 * product name is filled in, so it returns both for a found product and for a missing one.
 */
package cn.evlelio.buttonshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.activity.ClassifyProductActivity;
import cn.evlelio.buttonshop.activity.ClassifyProductListActivity;
import cn.evlelio.buttonshop.activity.PictureDetailActivity;
import cn.evlelio.buttonshop.cart.ShopCart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {
	static {
		TestShop.start();
	}

	@Before
	public void emptyCart() {
		ShopCart.getInstance().clearCart();
	}

	private static String text(ClassifyProductActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static ClassifyProductActivity page(Intent intent) {
		// Counting toasts before the build lets the wait tell a new toast, such as the
		// missing-product one, from older ones.
		int toasts = ShadowToast.shownToastCount();
		ClassifyProductActivity page = Robolectric.buildActivity(ClassifyProductActivity.class, intent).setup().get();
		TestShop.waitFor("the product", () -> ShadowToast.shownToastCount() > toasts
				|| text(page, R.id.tvclassify_productname).length() > 0);
		return page;
	}

	@Test
	public void listRowOpensTheProductWhoseAddFillsTheListsCart() {
		ClassifyProductListActivity list = ProductListTest.open("101");
		ListView products = ProductListTest.products(list);
		shadowOf(products).populateItems();
		// The row is found by the product's name text, not by a fixed position.
		int row = shadowOf(products).findIndexOfItemContainingText("烟台苹果");
		shadowOf(products).performItemClick(row);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(1001, intent.getIntExtra("productId", 0));
		ClassifyProductActivity page = page(intent);
		assertEquals("烟台苹果", text(page, R.id.tvclassify_productname));
		assertEquals("￥12.50", text(page, R.id.tvclassify_productprice));
		assertEquals("￥15.00", text(page, R.id.tvclassify_productoriginal));
		TextView original = (TextView) page.findViewById(R.id.tvclassify_productoriginal);
		// The original price must be drawn struck through.
		assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("脆甜多汁的烟台红富士", text(page, R.id.tvclassify_productintroduce));
		assertEquals("王府井百货", text(page, R.id.tvaccountname));

		page.findViewById(R.id.rladd_to_shopcart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShopCart.getInstance().getGoodsCount());
		// The list opened earlier is still alive, so the add made on this page reaches its badge.
		assertEquals("1", ProductListTest.badge(list));

		page.findViewById(R.id.rlpicture_detail).performClick();
		Intent details = shadowOf(page).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("d1001.jpg", details.getStringExtra("url"));
		PictureDetailActivity picture = Robolectric.buildActivity(PictureDetailActivity.class, details).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The picture view is expected to be four screen heights tall.
		assertEquals(4 * picture.getWindowManager().getDefaultDisplay().getHeight(),
				picture.findViewById(R.id.ivpicture).getHeight());
		picture.findViewById(R.id.tvclassify_product_back).performClick();
		assertTrue(picture.isFinishing());

		page.findViewById(R.id.tvclassify_product_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void otherTypeEmptiesTheCartAndMissingPicturesOrProductAreSaid() {
		// One of product 1001 in the cart makes the later add of 1003 a change of account type.
		ShopCart.getInstance().addProduct(1001, 1, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyProductActivity.class);
		ClassifyProductActivity page = page(intent.putExtra("productId", 1003));
		page.findViewById(R.id.rladd_to_shopcart).performClick();
		assertEquals(page.getString(R.string.accounttype_notequal), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ShopCart.getInstance().getGoodsCount());
		page.findViewById(R.id.rlpicture_detail).performClick();
		assertEquals(page.getString(R.string.no_graphic_details), ShadowToast.getTextOfLatestToast());
		// Without picture details the click only toasts and starts no activity.
		assertNull(shadowOf(page).getNextStartedActivity());

		// putExtra replaces productId on the same intent; 9999 names no product, so the page only
		// shows the missing-product toast.
		page(intent.putExtra("productId", 9999));
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
	}
}
