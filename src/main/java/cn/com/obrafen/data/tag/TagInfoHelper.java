package cn.com.obrafen.data.tag;

import android.content.Context;

public class TagInfoHelper {
	public static TagInfoHelper getInstance(Context context) {
		return null;
	}
}
