/*
 * Serializable holder of three strings, an id, a title and a url, each with a getter and setter;
 * the fields are package-visible.
 */
package com.ralsatro.metacity.util;

import java.io.Serializable;

public class ItemInfo implements Serializable {

	String id, title, url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setId(String id) {
		this.id = id;
	}
}
