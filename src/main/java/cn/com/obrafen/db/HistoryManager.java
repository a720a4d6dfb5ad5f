package cn.com.obrafen.db;

import android.content.Context;

public class HistoryManager {
	public static HistoryManager getInstance(Context context) {
		return null;
	}
}
