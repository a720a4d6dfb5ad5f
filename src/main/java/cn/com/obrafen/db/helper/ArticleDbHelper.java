/*
 * saveTagInfoList swaps the whole table for a new list, and getTagInfo reads one tag back from its
 * JSON, matched by name alone or by name and parent. The helper is a singleton on the application
 * context, and close drops it so the next getInstance opens a fresh one.
 */
package cn.com.obrafen.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;

/**
 * The app's tags as last loaded (SQLite table "tag": tagname, parent, the tag as JSON).
 */
public class ArticleDbHelper extends SQLiteOpenHelper {
	private static ArticleDbHelper instance;
	private final Gson gson = new Gson();

	private ArticleDbHelper(Context context) {
		super(context, "tag.db", null, 1);
	}

	public static synchronized ArticleDbHelper getInstance(Context context) {
		if (instance == null)
			instance = new ArticleDbHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The same tag name under different parents gives separate rows.
		db.execSQL("CREATE TABLE tag (tagname TEXT, parent TEXT, json TEXT,"
				+ " PRIMARY KEY (tagname, parent))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Replaces the kept tags with these. */
	public void saveTagInfoList(TagInfoList list) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and the inserts are committed together only when setTransactionSuccessful is
		// reached before endTransaction.
		db.beginTransaction();
		db.delete("tag", null, null);
		for (TagInfo tag : list.getList()) {
			ContentValues values = new ContentValues();
			values.put("tagname", tag.getTagName());
			values.put("parent", tag.getParent());
			values.put("json", gson.toJson(tag));
			// If the list holds two tags with the same name and parent, the later one replaces the
			// earlier.
			db.insertWithOnConflict("tag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * The kept tag of that name (under any parent with anyParent, else under that parent); an
	 * empty TagInfo when there is none.
	 */
	public TagInfo getTagInfo(String tagName, String parent, boolean anyParent) {
		// With anyParent and a name kept under several parents, the first row the query returns is
		// used; no order is given.
		Cursor cursor = anyParent
				? getReadableDatabase().query("tag", new String[] { "json" }, "tagname = ?",
						new String[] { tagName }, null, null, null)
				: getReadableDatabase().query("tag", new String[] { "json" },
						"tagname = ? AND parent = ?", new String[] { tagName, parent }, null,
						null, null);
		// No match gives a new empty TagInfo, never null.
		TagInfo tag = cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), TagInfo.class)
				: new TagInfo();
		cursor.close();
		return tag;
	}

	@Override
	public synchronized void close() {
		super.close();
		instance = null;
	}
}
