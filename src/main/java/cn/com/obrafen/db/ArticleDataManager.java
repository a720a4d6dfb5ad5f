package cn.com.obrafen.db;

import android.content.Context;

public class ArticleDataManager {
	public static ArticleDataManager getInstance(Context context) {
		return null;
	}
}
