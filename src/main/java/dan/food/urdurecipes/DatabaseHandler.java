/*
 * Keeps a local SQLite copy of categories and items in two tables, item and category, built from
 * the column-list constants. JSON arrays go in through saveCats and saveItems, one row per
 * element. Data comes back either as open Cursors from searchCats, searchItems and
 * fetchItems(String), or as JSON arrays from fetchCats and fetchItems(String, int), which build on
 * the search cursors. The public ORDER, SORT, CAT_ORDER and CAT_SORT fields are read on every
 * search, so setting them changes the order of later results.
 */
package dan.food.urdurecipes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "db";

	// Fields that'll be used for Database Table
	public static final String CREATE_ITEM_FIELDS = "`id`\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "`item_id` INTEGER NOT NULL DEFAULT 0,"
			+ "`parent_id` INTEGER NOT NULL DEFAULT 0,"
			+ "`application_id`\tINTEGER NOT NULL DEFAULT 0,"
			+ "`title` TEXT NOT NULL DEFAULT '',"
			+ "`category_id` INTEGER NOT NULL DEFAULT 0,"
			+ "`type` TEXT NOT NULL DEFAULT 'image',"
			+ "`src_type` TEXT NOT NULL DEFAULT 'src',"
			+ "`src` TEXT NOT NULL DEFAULT '',"
			+ "`download_count`\tINTEGER NOT NULL DEFAULT 0,"
			+ "`like_count`\tINTEGER NOT NULL DEFAULT 0,"
			+ "`access_count` INTEGER NOT NULL DEFAULT 0,"
			+ "'order' INTEGER NOT NULL DEFAULT 0";

	// Fields that'll be used for Database Table
	public static final String CREATE_CAT_FIELDS = "`id`\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "`category_id` INTEGER NOT NULL DEFAULT 0,"
			+ "`application_id`\tINTEGER NOT NULL DEFAULT 0,"
			+ "`parent_id`\tINTEGER NOT NULL DEFAULT 0,"
			+ "`type` TEXT NOT NULL DEFAULT 'static',"
			+ "`name` TEXT NOT NULL DEFAULT '',"
			+ "`image` TEXT NOT NULL DEFAULT '',"
			+ "`count_child` INTEGER NOT NULL DEFAULT 0,"
			+ "'order'\tINTEGER NOT NULL DEFAULT 0";

	// Table Name
	public static final String TABLE_ITEM = "item";
	public static final String TABLE_CAT = "category";

	/**
	 * Spliced unquoted into the ORDER BY clause of searchItems, so it must name an item column;
	 * the default of title gives alphabetical order.
	 */
	public String ORDER = "title";
	public String CAT_ORDER = "name";
	/**
	 * Appended right after ORDER in searchItems, so it must be ASC or DESC; CAT_SORT plays the
	 * same part with CAT_ORDER in searchCats.
	 */
	public String SORT  = "ASC";
	public String CAT_SORT  = "ASC";
										

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	public int catsCount(int app_id) {

		// Counts by fetching every matching row and taking the cursor's row count. An app_id of 0
		// means no filter, so every category is counted; any other value, including a negative
		// one, filters.
		String countQuery = "SELECT  * FROM " + TABLE_CAT;
		if(app_id!=0){
			countQuery += " WHERE application_id = '"+app_id+"'";
		}

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		// Return count
		return count;
	}

	public void clearDb() {

		// Drops and recreates both tables with the same definitions onCreate uses, so afterwards
		// both exist but hold no rows and later saves can insert straight away.
		SQLiteDatabase db = this.getWritableDb();

		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM);
		db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE_ITEM + "` ("
				+ CREATE_ITEM_FIELDS + ");");
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAT);
		db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE_CAT + "` ("
				+ CREATE_CAT_FIELDS + ");");
		

	}

	// Getting All Categories
	public JSONArray fetchCats(String key,int app_id) {

		// select query
		Cursor cursor = searchCats(key,app_id);
		// Turns each row of the searchCats cursor into a JSON object. The _id value comes from the
		// id alias in that query, and integer columns are read as strings and parsed back with
		// Integer.valueOf. A JSONException drops only that row, while a NumberFormatException from
		// parsing is not caught and leaves the method.
		JSONArray js = new JSONArray();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				JSONObject json_data = new JSONObject();
				try {

					json_data.put("_id",
							Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("_id"))));
					json_data.put("application_id",
							Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("application_id"))));
					json_data.put("category_id",
							Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("category_id"))));
					json_data.put("parent_id",
							Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("parent_id"))));
					json_data.put("name",cursor.getString(cursor
							.getColumnIndex("name")));
					json_data.put("type", cursor.getString(cursor
							.getColumnIndex("type")));

					json_data.put("image", cursor.getString(cursor
							.getColumnIndex("image")));
					
					// The column is read by its plain name order, but the value is stored under
					// the key 'order' with the quotes included, so readers of this JSON must use
					// that quoted key.
					json_data.put("'order'", Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("order"))));
				

					js.put(json_data);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return js;
	}

	// Getting All Items
	public Cursor fetchItems(String key) {

		// With a null or empty key every item row is returned; otherwise only rows whose title
		// contains the key anywhere are kept, e.g. key dal matches Masoor dal. Only four columns
		// are selected and no order is set. The cursor comes back on its first row and still open,
		// so the caller must close it.
		SQLiteDatabase db = this.getReadableDb();

		Cursor cursor;
		if (key == null || key.length() == 0) {

			cursor = db.query(TABLE_ITEM, new String[] { "id", "item_id",
					"src", "title" }, null, null, null, null, null);

		} else {
			cursor = db.query(true, TABLE_ITEM, new String[] { "id", "item_id",
					"src", "title" }, "title like ?", new String[] { "%" + key + "%" }, null,
					null, null, null);
		}

		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;

	}

	// Getting All Items
	public JSONArray fetchItems(String key,int cat_id) {

		// select query
		Cursor cursor = searchItems(key,cat_id);
		// Same row-to-JSON conversion as fetchCats, applied to the searchItems cursor, with the
		// item columns including the three counters; the order value again goes under the quoted
		// key 'order'.
		JSONArray js = new JSONArray();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				JSONObject json_data = new JSONObject();
				try {

					json_data.put("_id",
							Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("_id"))));
					json_data.put("item_id",
							Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("item_id"))));
					json_data.put("application_id",
							Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("application_id"))));
					json_data.put("category_id",
							Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("category_id"))));
					json_data.put("parent_id",
							Integer.valueOf(cursor.getString(cursor
									.getColumnIndex("parent_id"))));
					json_data.put("title",cursor.getString(cursor
							.getColumnIndex("title")));
					json_data.put("type", cursor.getString(cursor
							.getColumnIndex("type")));
					json_data.put("src_type", cursor.getString(cursor
							.getColumnIndex("src_type")));
					json_data.put("src", cursor.getString(cursor
							.getColumnIndex("src")));
					
					json_data.put("access_count", Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("access_count"))));
					json_data.put("download_count", Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("download_count"))));
					json_data.put("like_count", Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("like_count"))));
					json_data.put("'order'", Integer.valueOf(cursor.getString(cursor
							.getColumnIndex("order"))));

					js.put(json_data);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return js;
	}

	// Getting Database as Readable
	public SQLiteDatabase getReadableDb() {
		return getReadableDatabase();
	}

	// Getting Database as Writable
	public SQLiteDatabase getWritableDb() {
		return getReadableDatabase();
	}

	// Getting items Count
	public int itemsCount(int category_id) {

		// A category_id of 0 counts every item; any other value, including a negative one,
		// restricts the count to that category.
		String countQuery = "SELECT  * FROM " + TABLE_ITEM;

		if (category_id != 0) {
			countQuery += " WHERE category_id = '" + category_id + "'";

		}

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		// Return count
		return count;
	}

	// Creating database tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade call this again after dropping only the item table, so the
		// existing category table is left in place instead of making the statement fail.
		db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE_ITEM + "` ("
				+ CREATE_ITEM_FIELDS + ");");
		db.execSQL("CREATE TABLE IF NOT EXISTS `" + TABLE_CAT + "` ("
				+ CREATE_CAT_FIELDS + ");");
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM);

		// Create tables again
		onCreate(db);
	}

	// Save Categories
	public void saveCats(JSONArray items) {

		// Inserting categories
		SQLiteDatabase db = this.getWritableDatabase();

		// Inserts each element as a new row. Ids come from AUTOINCREMENT, so saving the same
		// categories twice stores them twice. Numeric fields arrive as strings and are parsed with
		// Integer.valueOf. An element missing a key throws JSONException and is skipped, while the
		// rest still go in.
		if (items.length() > 0) {

			for (int j = 0; j < items.length(); j++) {

				ContentValues values = new ContentValues();
				try {
					JSONObject singleitem = items.getJSONObject(j);

					values.put("category_id", Integer.valueOf(singleitem.getString("category_id"))) ;
					values.put("application_id", Integer.valueOf(singleitem.getString("application_id"))) ;
					values.put("parent_id", Integer.valueOf(singleitem.getString("parent_id"))) ;
					values.put("name", singleitem.getString("name")) ;
					values.put("type", singleitem.getString("type")) ;
					values.put("image", singleitem.getString("image")) ;
					values.put("count_child", Integer.valueOf(singleitem.getString("count_child"))) ;
					values.put("'order'", Integer.valueOf(singleitem.getString("order"))) ;
					// inserting
					db.insert(TABLE_CAT, null, values);

					values.clear();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The database is closed once the loop ends, so the next call through this helper opens it
		// again.
		db.close(); // Closing database connection

	}
	
	// Save Items
	public void saveItems(JSONArray items) {

		// Inserting items
		SQLiteDatabase db = this.getWritableDatabase();

		// Mirrors saveCats for the item table: one new row per element, strings parsed into the
		// integer columns, and an element with a missing key skipped after its JSONException is
		// printed.
		if (items.length() > 0) {

			for (int j = 0; j < items.length(); j++) {

				ContentValues values = new ContentValues();
				try {
					JSONObject singleitem = items.getJSONObject(j);

					values.put("item_id", Integer.valueOf(singleitem.getString("item_id"))) ;
					values.put("application_id", Integer.valueOf(singleitem.getString("application_id"))) ;
					values.put("category_id", Integer.valueOf(singleitem.getString("category_id"))) ;
					values.put("parent_id", Integer.valueOf(singleitem.getString("parent_id"))) ;
					values.put("title", singleitem.getString("title")) ;
					values.put("type", singleitem.getString("type")) ;
					values.put("src_type", singleitem.getString("src_type")) ;
					values.put("src", singleitem.getString("src")) ;
					values.put("access_count", Integer.valueOf(singleitem.getString("access_count"))) ;
					values.put("download_count", Integer.valueOf(singleitem.getString("download_count"))) ;
					values.put("like_count", Integer.valueOf(singleitem.getString("like_count"))) ;
					values.put("'order'", Integer.valueOf(singleitem.getString("order"))) ;
					// inserting
					db.insert(TABLE_ITEM, null, values);

					values.clear();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		db.close(); // Closing database connection

	}

	/**
	 * Builds one SQL string. The WHERE 1=1 base lets the optional application filter be appended
	 * as an AND clause whether or not a name filter is used. Only a positive app_id filters here.
	 * For app_id 3, no key and the default fields, the query reads SELECT id as _id, * from
	 * category WHERE 1=1 AND application_id = '3' ORDER BY name ASC; with a key, 1=1 becomes name
	 * LIKE ? bound to %key%. The cursor is returned open, already on its first row.
	 */
	public Cursor searchCats(String key,int app_id) {

		SQLiteDatabase db = this.getReadableDatabase();

		String q = "";
		if(app_id>0){
			q = " AND application_id = '"+app_id+"' " ;
		}
		

		// id is aliased to _id, the name fetchCats reads, while * still brings every column,
		// including id itself.
		String query = "SELECT id as _id, * from category WHERE 1=1 " +q+ " ORDER BY " + CAT_ORDER
				+ " " + CAT_SORT + ";";
		String[] args = null;

		if (key != "") {

			query = "SELECT id as _id, * from category WHERE name LIKE ? "+q+" ORDER BY " + CAT_ORDER + " " + CAT_SORT
					+ ";";
			args = new String[] { "%" + key + "%" };
		}
		
		Cursor cursor = db.rawQuery(query, args);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Same query shape as searchCats over the item table. A positive cat_id adds the category
	 * filter, a key switches to title LIKE ? with %key% bound, and ORDER and SORT set the
	 * ordering. With cat_id 5 and key soup the SQL is SELECT id as _id, * from item WHERE title
	 * LIKE ? AND category_id = '5' ORDER BY title ASC; with the argument %soup%.
	 */
	public Cursor searchItems(String key,int cat_id) {

		SQLiteDatabase db = this.getReadableDatabase();

		String where = "";
		if(cat_id>0){
			where = " AND category_id = '"+cat_id+"' " ;
		}
		String query = "SELECT id as _id, * from item WHERE 1=1 " +where+" ORDER BY " + ORDER
				+ " " + SORT + ";";
		String[] args = null;

		if (key != "") {

			query = "SELECT id as _id, * from item WHERE title LIKE ? "+where+" ORDER BY " + ORDER + " " + SORT + ";";
			args = new String[] { "%" + key + "%" };
		}
		Cursor cursor = db.rawQuery(query, args);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
}
