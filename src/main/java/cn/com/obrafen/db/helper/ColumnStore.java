package cn.com.obrafen.db.helper;

import android.content.Context;

public class ColumnStore {
	public static ColumnStore getInstance(Context context) {
		return null;
	}
}
