/*
 * Writes the "booked" rows of ColumnDbHelper for one user. add appends rows and removes none, and
 * the table has no key, so saving a user's columns again needs deleteByUid first or the rows are
 * doubled. close closes the shared helper and drops both singletons.
 */
package cn.com.obrafen.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import cn.com.drararel.util.AppUtil;
import cn.com.obrafen.model.TagInfoList;

/**
 * The columns the current user booked, in order (rows of {@link ColumnDbHelper}'s "booked").
 */
public class ColumnStore {
	private static ColumnStore instance;
	private final Context context;

	private ColumnStore(Context context) {
		this.context = context;
	}

	public static synchronized ColumnStore getInstance(Context context) {
		if (instance == null)
			instance = new ColumnStore(context.getApplicationContext());
		return instance;
	}

	public void deleteByUid(String uid) {
		ColumnDbHelper.getInstance(context).getWritableDatabase().delete("booked", "uid = ?",
				new String[] { uid });
	}

	/** Adds the columns, in list order, as booked by the current user. */
	public void add(TagInfoList list) {
		SQLiteDatabase db = ColumnDbHelper.getInstance(context).getWritableDatabase();
		Gson gson = new Gson();
		// The uid is read once, so every row of one call belongs to the same user.
		String uid = AppUtil.getUid(context);
		for (int i = 0; i < list.getList().size(); i++) {
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("tagname", list.getList().get(i).getTagName());
			// sort is the 0-based place in the list: the third column gets 2.
			values.put("sort", i);
			values.put("json", gson.toJson(list.getList().get(i)));
			// A plain insert: the table has no key, so duplicates are kept.
			db.insert("booked", null, values);
		}
	}

	public synchronized void close() {
		// Closing the helper also resets its own singleton.
		ColumnDbHelper.getInstance(context).close();
		instance = null;
	}
}
