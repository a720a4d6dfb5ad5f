package cn.com.obrafen.data.event;

import android.content.Context;

public class IntentDispatcher {
	public static IntentDispatcher getInstance(Context context) {
		return null;
	}
}
