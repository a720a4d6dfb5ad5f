/*
 * Records one resumable download's url, tag name, progress counts and status, read and changed
 * only through getters and setters; nothing in the class computes or checks progress.
 */
package cn.com.obrafen.model;

import cn.com.drararel.model.Entry;

/**
 * The state of one resumable download (an issue's zip): url, tag, bytes done and total, status.
 */
public class BreakPoint extends Entry {
	private static final long serialVersionUID = 1L;
	private String url = "";
	private String tagName = "";
	private long complete;
	private long total;
	private int status;

	/**
	 * Leaves url and tag as "" and every count and the status at 0, to be filled through the
	 * setters.
	 */
	public BreakPoint() {
	}

	/**
	 * Only url and tag are taken; complete, total and status start at 0.
	 */
	public BreakPoint(String url, String tagName) {
		this.url = url;
		this.tagName = tagName;
	}

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getTagName() { return tagName; }
	public void setTagName(String tagName) { this.tagName = tagName; }
	public long getComplete() { return complete; }
	public void setComplete(long complete) { this.complete = complete; }
	public long getTotal() { return total; }
	public void setTotal(long total) { this.total = total; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
}
