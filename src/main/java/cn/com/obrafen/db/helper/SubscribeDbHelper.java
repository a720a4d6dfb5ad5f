package cn.com.obrafen.db.helper;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.api.SubscribeRequest;

/**
 * Kept answers of subscription requests (SQLite table "entry": name, uid, tag, time, JSON).
 */
public class SubscribeDbHelper extends SQLiteOpenHelper {
	private static SubscribeDbHelper instance;

	private SubscribeDbHelper(Context context) {
		super(context, "subscribe.db", null, 1);
	}

	public static synchronized SubscribeDbHelper getInstance(Context context) {
		if (instance == null)
			instance = new SubscribeDbHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE entry (name TEXT, uid TEXT, tag TEXT, time INTEGER, json TEXT,"
				+ " PRIMARY KEY (name, uid, tag))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Keeps an answer under name for a user and tag (replacing the one before). */
	public void put(String name, String uid, String tag, String json) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("uid", uid);
		values.put("tag", tag);
		values.put("time", System.currentTimeMillis());
		values.put("json", json);
		getWritableDatabase().insertWithOnConflict("entry", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The kept answer of the request (under name, for uid and the request's tag) read as the
	 * request reads it; null when there is none, or none kept since (ms, "" for any time). With
	 * remove, the answer is forgotten once read.
	 */
	public Entry getEntry(SubscribeRequest request, String uid, String since, boolean remove,
			String name) {
		String[] args = { name, uid, request.getTagName(), since.isEmpty() ? "0" : since };
		Cursor cursor = getReadableDatabase().query("entry", new String[] { "json" },
				"name = ? AND uid = ? AND tag = ? AND time >= ?", args, null, null, null);
		String json = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		if (json == null)
			return null;
		if (remove)
			getWritableDatabase().delete("entry", "name = ? AND uid = ? AND tag = ?",
					new String[] { name, uid, request.getTagName() });
		try {
			return request.parse(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/** Forgets every kept answer. */
	public void clear() {
		getWritableDatabase().delete("entry", null, null);
	}

	@Override
	public synchronized void close() {
		super.close();
		instance = null;
	}
}
