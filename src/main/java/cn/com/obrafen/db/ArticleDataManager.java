/*
 * One helper per process, built on the application context, opens fav.db. addFav and addArticle
 * write rows, containFav and hasData count matching rows through count, deleteFav removes one row,
 * and getUserFav reads the stored JSON back as ArticleItem objects. Rows are keyed by article id
 * and uid, so one article is kept at most once per user. close also drops the singleton, so the
 * next getInstance builds a fresh helper.
 */
package cn.com.obrafen.db;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import cn.com.obrafen.model.ArticleItem;

/**
 * The user's favourite articles (SQLite): one row per user and article, the article kept as JSON
 * with its tag and position.
 */
public class ArticleDataManager extends SQLiteOpenHelper {
	private static final String TABLE = "fav";
	private static ArticleDataManager instance;
	private final Gson gson = new Gson();

	private ArticleDataManager(Context context) {
		super(context, "fav.db", null, 1);
	}

	public static synchronized ArticleDataManager getInstance(Context context) {
		if (instance == null)
			instance = new ArticleDataManager(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key (articleid, uid) turns a second save of the same article by the same user into a
		// conflict, which addArticle resolves.
		db.execSQL("CREATE TABLE " + TABLE + " (articleid INTEGER, uid TEXT, tagname TEXT,"
				+ " position INTEGER, time INTEGER, json TEXT, PRIMARY KEY (articleid, uid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds an article to uid's favourites; an existing one is replaced only with replace. */
	public void addArticle(ArticleItem item, String uid, boolean replace) {
		ContentValues values = new ContentValues();
		values.put("articleid", item.getArticleId());
		values.put("uid", uid);
		values.put("tagname", item.getTagName());
		// getPosition must not be null; its id is stored as an integer and is what hasData
		// matches.
		values.put("position", item.getPosition().getId());
		// The save time orders getUserFav.
		values.put("time", System.currentTimeMillis());
		values.put("json", gson.toJson(item));
		// CONFLICT_IGNORE leaves the earlier row with its old time and JSON; CONFLICT_REPLACE
		// deletes it and inserts the new one, so a re-added article moves to the front of
		// getUserFav.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void addFav(ArticleItem item, String uid) {
		addArticle(item, uid, true);
	}

	public boolean containFav(int articleId, String uid) {
		return count("articleid = ? AND uid = ?", String.valueOf(articleId), uid) > 0;
	}

	public void deleteFav(int articleId, String uid) {
		getWritableDatabase().delete(TABLE, "articleid = ? AND uid = ?",
				new String[] { String.valueOf(articleId), uid });
	}

	/** uid's favourites, the newest first. */
	public List<ArticleItem> getUserFav(String uid) {
		List<ArticleItem> list = new ArrayList<ArticleItem>();
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "json" }, "uid = ?",
				new String[] { uid }, null, null, "time DESC, rowid DESC");
		while (cursor.moveToNext())
			list.add(gson.fromJson(cursor.getString(0), ArticleItem.class));
		cursor.close();
		return list;
	}

	/** Whether a kept article of the column sits at that position. */
	public boolean hasData(int position, String columnId) {
		// The column id is matched against tagname, and uid is not checked, so a row of any user
		// counts.
		return count("position = ? AND tagname = ?", String.valueOf(position), columnId) > 0;
	}

	private int count(String where, String... args) {
		// Only articleid is fetched, as the count comes from the cursor's row count.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "articleid" }, where,
				args, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Override
	public synchronized void close() {
		super.close();
		instance = null;
	}
}
