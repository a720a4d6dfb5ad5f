/*
 * One row per article id. addHistory inserts or replaces the row with the current time, so reading
 * an article again moves it to the front of getReadArticleIds. close also drops the singleton, so
 * the next getInstance opens a fresh helper.
 */
package cn.com.obrafen.db;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The articles the user has read (SQLite table "history": articleid, time of the last read).
 */
public class HistoryManager extends SQLiteOpenHelper {
	private static HistoryManager instance;

	private HistoryManager(Context context) {
		super(context, "history.db", null, 1);
	}

	public static synchronized HistoryManager getInstance(Context context) {
		if (instance == null)
			instance = new HistoryManager(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// articleid is the key, so an article has at most one row however often it is read.
		db.execSQL("CREATE TABLE history (articleid INTEGER PRIMARY KEY, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Records that an article was read (now). */
	public void addHistory(int articleId) {
		ContentValues values = new ContentValues();
		values.put("articleid", articleId);
		values.put("time", System.currentTimeMillis());
		// Replacing overwrites the time of an earlier read.
		getWritableDatabase().insertWithOnConflict("history", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The ids of the read articles, the last read first. */
	public List<Integer> getReadArticleIds() {
		List<Integer> ids = new ArrayList<Integer>();
		Cursor cursor = getReadableDatabase().query("history", new String[] { "articleid" },
				null, null, null, null, "time DESC");
		while (cursor.moveToNext())
			ids.add(cursor.getInt(0));
		cursor.close();
		return ids;
	}

	@Override
	public synchronized void close() {
		super.close();
		instance = null;
	}
}
