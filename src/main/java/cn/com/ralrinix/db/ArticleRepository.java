package cn.com.ralrinix.db;

import android.content.Context;

/**
 * The cards written on an article, by article id.
 */
public class ArticleRepository extends CacheDbHelper {

	private static ArticleRepository instance;

	private ArticleRepository(Context context) {
		super(context, "article_cards.db");
	}

	public static synchronized ArticleRepository getInstance(Context context) {
		if (instance == null) {
			instance = new ArticleRepository(context);
		}
		return instance;
	}
}
