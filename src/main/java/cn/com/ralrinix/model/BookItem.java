package cn.com.ralrinix.model;

import org.json.JSONObject;

import cn.com.drararel.model.Entry;

/**
 * The book a user may collect, read from {"url":...}.
 */
public class BookItem extends Entry {
	private static final long serialVersionUID = 1L;

	private String url = "";

	public BookItem(JSONObject json) {
		url = json.optString("url");
	}

	public String getUrl() {
		return url;
	}
}
