/*
 * Checks the category tab: a left list with the channel first and then the categories, a right
 * list of groups each holding a grid, and the searches or pages their cells open. Screens are
 * built from intents captured by Robolectric. List and grid children are created with
 * populateItems before they are read.
 */
package cn.evlelio.buttonshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.activity.CategoryActivity;
import cn.evlelio.buttonshop.activity.ClassifyProductListActivity;
import cn.evlelio.buttonshop.activity.MainTabActivity;
import cn.evlelio.buttonshop.activity.WebViewActivity;
import cn.evlelio.buttonshop.bean.AccountInfo;
import cn.evlelio.buttonshop.bean.SearchRequestParams;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	static {
		// Starts the test server when the class loads, before either test runs.
		TestShop.start();
	}

	/**
	 * Returns one grid cell's text view. The sublist is populated first so the row's grid exists,
	 * then the grid so its cells exist.
	 */
	private static TextView cell(ListView sublist, int row, int column) {
		shadowOf(sublist).populateItems();
		GridView grid = (GridView) sublist.getChildAt(row).findViewById(R.id.category_gridview);
		shadowOf(grid).populateItems();
		return (TextView) grid.getChildAt(column).findViewById(R.id.category_protextview);
	}

	/**
	 * Checks that the intent opens the product list, then parses the search parameters from its
	 * string extra.
	 */
	private static SearchRequestParams params(Intent intent) {
		assertEquals(ClassifyProductListActivity.class.getName(), intent.getComponent().getClassName());
		return SearchRequestParams.fromString(SearchRequestParams.class, intent.getStringExtra("categoryPro"));
	}

	@Test
	public void channelAndCategoriesOpenTheirSearches() {
		// The search box passes these ids on unchanged, as the last assertions check.
		BaseApplication.accountInfo = new AccountInfo();
		BaseApplication.accountInfo.setCityIds("101,102");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Builds the category screen from the tab spec's content intent, as the tab host would.
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(MainTabActivity.CATEGORY)).getContentAsIntent();
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, tab).setup().get();
		ListView left = (ListView) category.findViewById(R.id.listview_category1);
		ListView sublist = (ListView) category.findViewById(R.id.listview_category2);
		// The categories arrive asynchronously, so the test waits for three left rows and an
		// adapter on the right.
		TestShop.waitFor("the categories", () -> left.getAdapter() != null && left.getCount() == 3
				&& sublist.getAdapter() != null);
		shadowOf(left).populateItems();
		TextView channel = (TextView) left.getChildAt(0).findViewById(R.id.category_name_tv);
		assertEquals("电商频道", channel.getText().toString());
		// The selected left row is red, and the channel is selected at start.
		assertEquals(Color.RED, channel.getCurrentTextColor());
		assertEquals("食品", ((TextView) left.getChildAt(1).findViewById(R.id.category_name_tv)).getText().toString());

		// the channel: third-party groups; a cell with a page opens it, one without its products
		assertEquals(2, sublist.getCount());
		TextView shop = cell(sublist, 0, 1);
		assertEquals("好物网", shop.getText().toString());
		((GridView) sublist.getChildAt(0).findViewById(R.id.category_gridview)).performItemClick(shop, 1, 1);
		Intent web = shadowOf(category).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://haowu.example/", web.getStringExtra("url"));
		TextView own = cell(sublist, 1, 0);
		((GridView) sublist.getChildAt(1).findViewById(R.id.category_gridview)).performItemClick(own, 0, 0);
		// A cell without a page opens the product list filtered to that account's id and name.
		SearchRequestParams account = params(shadowOf(category).getNextStartedActivity());
		assertEquals("101", account.getAccountIds());
		assertEquals("王府井百货", account.getAccountName());

		// a category: highlighted, its sub-categories over their grids; a cell opens its search
		shadowOf(left).performItemClick(1);
		shadowOf(left).populateItems();
		assertEquals(Color.BLACK, ((TextView) left.getChildAt(0).findViewById(R.id.category_name_tv)).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) left.getChildAt(1).findViewById(R.id.category_name_tv)).getCurrentTextColor());
		shadowOf(sublist).populateItems();
		// Sublist row 1 is the second sub-category, with its title above its grid.
		assertEquals("零食", ((TextView) sublist.getChildAt(1).findViewById(R.id.category_pro_textview)).getText().toString());
		TextView nuts = cell(sublist, 1, 1);
		assertEquals("坚果", nuts.getText().toString());
		((GridView) sublist.getChildAt(1).findViewById(R.id.category_gridview)).performItemClick(nuts, 1, 1);
		Intent search = shadowOf(category).getNextStartedActivity();
		assertEquals(122, params(search).getCategoryId());
		ClassifyProductListActivity list = Robolectric.buildActivity(ClassifyProductListActivity.class, search).setup().get();
		ListView products = (ListView) list.findViewById(R.id.lvclassify);
		TestShop.waitFor("the category's products", () -> products.getCount() > 0);
		assertEquals("坚果", ((TextView) list.findViewById(R.id.tvclassifyall)).getText().toString());
		// 1004 原味腰果 (shop 103) and 1011 碧根果 (shop 101) are nuts; only 101 is among the ids
		assertEquals(1, products.getCount());
		shadowOf(products).populateItems();
		assertEquals("碧根果", ((TextView) products.getChildAt(0).findViewById(R.id.tvProductName)).getText().toString());

		// the search box opens the product search waiting for a keyword
		category.findViewById(R.id.category_serch_tv).performClick();
		SearchRequestParams box = params(shadowOf(category).getNextStartedActivity());
		assertEquals("search_word", box.getKeyWord());
		assertEquals("101,102", box.getAccountIds());
	}

	@Test
	public void resumeShowsTheServersNewCategories() {
		// The test edits the categories array of the server's shop data directly.
		JsonArray categories = TestShop.start().shop().getAsJsonArray("categories");
		ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
		ListView left = (ListView) controller.get().findViewById(R.id.listview_category1);
		TestShop.waitFor("the categories", () -> left.getAdapter() != null && left.getCount() == 3);
		JsonObject added = new JsonObject();
		added.addProperty("categoryId", 30);
		added.addProperty("categoryName", "家电");
		categories.add(added);
		try {
			// Pausing and resuming makes the screen fetch the categories again, so the added one
			// shows as a fourth row.
			controller.pause().resume();
			TestShop.waitFor("the new category", () -> left.getAdapter().getCount() == 4);
			assertEquals(4, left.getCount()); // the list was told of the change
			shadowOf(left).populateItems();
			assertEquals("家电", ((TextView) left.getChildAt(3).findViewById(R.id.category_name_tv)).getText().toString());
		} finally {
			// Removed in finally so later tests see the original three rows.
			categories.remove(added);
		}
	}
}
