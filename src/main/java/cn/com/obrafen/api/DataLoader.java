package cn.com.obrafen.api;

import android.content.Context;

public class DataLoader {
	public static DataLoader getInstance(Context context) {
		return null;
	}
}
