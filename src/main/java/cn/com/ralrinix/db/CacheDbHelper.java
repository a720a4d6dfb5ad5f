/*
 * Keeps answer texts in one SQLite table per database file, each subclass picking its own file
 * name; put stores or overwrites the row for a key, get reads it back, and getCardList rebuilds a
 * CardList from it.
 */
package cn.com.ralrinix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.ralrinix.model.CardList;

/**
 * One database file holding a key -> JSON table: the last answers of the user-centre lists.
 */
public class CacheDbHelper extends SQLiteOpenHelper {

	protected CacheDbHelper(Context context, String name) {
		// The version is fixed at 1, so onUpgrade is not reached and the table is only made by
		// onCreate.
		super(context.getApplicationContext(), name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cache (key TEXT PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void put(String key, String json) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("json", json);
		// replace on the primary key turns a second put with the same key into an overwrite.
		getWritableDatabase().replace("cache", null, values);
	}

	public String get(String key) {
		Cursor cursor = getReadableDatabase().query("cache", new String[] { "json" }, "key = ?",
				new String[] { key }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public void clear() {
		getWritableDatabase().delete("cache", null, null);
	}

	/**
	 * The card list kept under key, or null.
	 */
	public CardList getCardList(String key) {
		String json = get(key);
		if (json == null) {
			return null;
		}
		try {
			return new CardList(new JSONObject(json));
		} catch (JSONException e) {
			// Unparseable text answers null, the same as a missing key.
			return null;
		}
	}
}
