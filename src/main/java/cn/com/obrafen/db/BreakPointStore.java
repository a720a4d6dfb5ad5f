/*
 * One row per download url. update writes the whole row, inserting or replacing it; updateComplete
 * changes only the bytes done of a row that already exists; getDownloadedSize and getTotalSize
 * read one column through get. DownloadProcessView reads the downloaded size to choose between a
 * paused and a waiting start.
 */
package cn.com.obrafen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.obrafen.model.BreakPoint;

/**
 * The state of resumable downloads by url (SQLite): tag, bytes done, total bytes, status.
 */
public class BreakPointStore extends SQLiteOpenHelper {
	private static BreakPointStore instance;

	private BreakPointStore(Context context) {
		super(context, "breakpoint.db", null, 1);
	}

	public static synchronized BreakPointStore getInstance(Context context) {
		if (instance == null)
			instance = new BreakPointStore(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE breakpoint (url TEXT PRIMARY KEY, tagname TEXT,"
				+ " complete INTEGER, total INTEGER, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Saves a download's whole state. */
	public void update(BreakPoint point) {
		ContentValues values = new ContentValues();
		values.put("url", point.getUrl());
		values.put("tagname", point.getTagName());
		values.put("complete", point.getComplete());
		values.put("total", point.getTotal());
		values.put("status", point.getStatus());
		// url is the primary key, so saving the same url again overwrites its row.
		getWritableDatabase().insertWithOnConflict("breakpoint", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Saves how many bytes of url are done. */
	public void updateComplete(String url, String complete) {
		ContentValues values = new ContentValues();
		// complete must hold a whole number, else parseLong throws NumberFormatException; for a
		// url with no row yet the update changes nothing, so update must have saved it first.
		values.put("complete", Long.parseLong(complete));
		getWritableDatabase().update("breakpoint", values, "url = ?", new String[] { url });
	}

	public long getDownloadedSize(String url) {
		return get(url, "complete");
	}

	public long getTotalSize(String url) {
		return get(url, "total");
	}

	private long get(String url, String column) {
		Cursor cursor = getReadableDatabase().query("breakpoint", new String[] { column },
				"url = ?", new String[] { url }, null, null, null);
		// A missing row and a stored zero both give 0, so callers cannot tell them apart.
		long value = cursor.moveToFirst() ? cursor.getLong(0) : 0;
		cursor.close();
		return value;
	}
}
