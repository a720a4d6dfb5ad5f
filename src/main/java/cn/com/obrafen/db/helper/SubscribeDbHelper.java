package cn.com.obrafen.db.helper;

import android.content.Context;

public class SubscribeDbHelper {
	public static SubscribeDbHelper getInstance(Context context) {
		return null;
	}
}
