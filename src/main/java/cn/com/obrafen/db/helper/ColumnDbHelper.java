package cn.com.obrafen.db.helper;

import android.content.Context;

public class ColumnDbHelper {
	public static ColumnDbHelper getInstance(Context context) {
		return null;
	}
}
