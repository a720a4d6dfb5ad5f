/*
 * Mirrors the nested reply of the privacy-statement API through plain holder classes, reached as
 * getData().getPrivacy().getMessage().
 */
package cn.com.obrafen.model;

import java.io.Serializable;

import cn.com.drararel.model.Entry;

/**
 * The privacy-statement API's answer: {"code":0,"data":{"privacy":{"version":..,"zip":..,
 * "message":{"title":..,"content":..}}}}, read with Gson.
 */
public class UserPrivacyEntry extends Entry {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at -1, so a reply that never sets code does not read as 0.
	 */
	private int code = -1;
	/**
	 * Unlike the nested holders, data has no default, so getData returns null when the reply does
	 * not fill it.
	 */
	private Data data;

	public int getCode() { return code; }
	public Data getData() { return data; }

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private Privacy privacy = new Privacy();

		public Privacy getPrivacy() { return privacy; }
	}

	public static class Privacy implements Serializable {
		private static final long serialVersionUID = 1L;
		private int version;
		private String zip = "";
		private Message message = new Message();

		public int getVersion() { return version; }
		public String getZip() { return zip; }
		public Message getMessage() { return message; }
	}

	public static class Message implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title = "";
		private String content = "";

		public String getTitle() { return title; }
		public String getContent() { return content; }
	}
}
