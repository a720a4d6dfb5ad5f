package cn.com.obrafen.db;

import android.content.Context;

public class BreakPointStore {
	public static BreakPointStore getInstance(Context context) {
		return null;
	}
}
