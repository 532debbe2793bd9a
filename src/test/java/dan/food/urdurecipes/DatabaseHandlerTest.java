/*
 * Checks DatabaseHandler against a fixed fill of three categories (two for app 1, one for app 2)
 * and three items (two in category 1, one in category 2). The tests pin down filtering by app or
 * category, ordering through the public sort fields, substring search, counting with 0 as every
 * app or category, and clearing.
 */
package dan.food.urdurecipes;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store's rules that the browsing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
	DatabaseHandler db;

	@Before
	public void fill() throws Exception {
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Kababs and Biryani belong to app 1 and Soups to app 2; each category's order equals its
		// id.
		db.saveCats(new JSONArray("[" + cat(1, 1, "Kababs") + "," + cat(2, 1, "Biryani") + ","
				+ cat(3, 2, "Soups") + "]"));
		db.saveItems(new JSONArray("[" + item(1, 1, "Chicken Biryani") + "," + item(2, 1, "Dal")
				+ "," + item(3, 2, "Sindhi Biryani") + "]"));
	}

	static String cat(int id, int app, String name) {
		// org.json accepts the unquoted keys and single-quoted values, and every value, numbers
		// included, is stored as a string.
		return "{category_id:'" + id + "',application_id:'" + app + "',parent_id:'0',name:'" + name
				+ "',type:'static',image:'i.png',count_child:'0',order:'" + id + "'}";
	}

	static String item(int id, int cat, String title) {
		return "{item_id:'" + id + "',application_id:'1',category_id:'" + cat + "',parent_id:'0',title:'"
				+ title + "',type:'image',src_type:'src',src:'s.png',access_count:'0',"
				+ "download_count:'0',like_count:'0',order:'" + id + "'}";
	}

	@Test
	public void categoriesAreFilteredByAppAndOrdered() throws Exception {
		JSONArray cats = db.fetchCats("", 1);
		assertEquals(2, cats.length());
		assertEquals("Biryani", cats.getJSONObject(0).getString("name"));
		// With the default CAT_SORT, Biryani (order 2) comes before Kababs (order 1); the order
		// column comes back under the key 'order', with the quotes as part of the key.
		assertEquals(2, cats.getJSONObject(0).getInt("'order'"));
		db.CAT_SORT = "DESC";
		// Setting CAT_SORT to "DESC" reverses the result and puts Kababs first.
		assertEquals("Kababs", db.fetchCats("", 1).getJSONObject(0).getString("name"));
		// App 0 counts both apps' categories: 2 + 1 = 3.
		assertEquals(3, db.catsCount(0));
		// "ou" matches inside "Soups", and app 0 searches every app.
		assertEquals("Soups", db.fetchCats("ou", 0).getJSONObject(0).getString("name"));
	}

	@Test
	public void itemsAreFilteredByCategoryOrderedAndSearched() throws Exception {
		// Item order is set through ORDER and SORT: item_id descending puts Dal (id 2) before
		// Chicken Biryani (id 1).
		db.ORDER = "item_id";
		db.SORT = "DESC";
		JSONArray items = db.fetchItems("", 1);
		assertEquals(2, items.length());
		assertEquals("Dal", items.getJSONObject(0).getString("title"));
		// Category 0 searches both categories, so both Biryani items match; category 1 keeps only
		// Chicken Biryani.
		assertEquals(2, db.fetchItems("Biryani", 0).length());
		assertEquals(1, db.fetchItems("Biryani", 1).length());
		assertEquals(3, db.itemsCount(0));
		// The one-argument fetchItems searches every item, and "iry" matches both Biryani titles.
		assertEquals(2, db.fetchItems("iry").getCount());
	}

	@Test
	public void clearDbEmptiesBothTables() {
		db.clearDb();
		assertEquals(0, db.catsCount(0));
		assertEquals(0, db.itemsCount(0));
	}
}
