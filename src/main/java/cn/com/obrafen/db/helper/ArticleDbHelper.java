package cn.com.obrafen.db.helper;

import android.content.Context;

public class ArticleDbHelper {
	public static ArticleDbHelper getInstance(Context context) {
		return null;
	}
}
