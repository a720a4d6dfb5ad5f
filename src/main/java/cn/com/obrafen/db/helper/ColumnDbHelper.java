package cn.com.obrafen.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The columns database (table "booked": the columns each user booked, in order), used through
 * {@link ColumnStore}.
 */
public class ColumnDbHelper extends SQLiteOpenHelper {
	private static ColumnDbHelper instance;

	private ColumnDbHelper(Context context) {
		super(context, "column.db", null, 1);
	}

	public static synchronized ColumnDbHelper getInstance(Context context) {
		if (instance == null)
			instance = new ColumnDbHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE booked (uid TEXT, tagname TEXT, sort INTEGER, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Forgets every booked column. */
	public void clear() {
		getWritableDatabase().delete("booked", null, null);
	}

	@Override
	public synchronized void close() {
		super.close();
		instance = null;
	}
}
