/*
 * Holds one article's text, links, media URLs, tags, images and flags as a serializable bean.
 * Every field has a plain getter and setter that read or store it directly.
 */
package com.ralsatro.metacity.model;

import java.io.Serializable;
import java.util.HashMap;

public class ArticleInfo implements Serializable, Cloneable {

	/**
	 * Fixed serial ID, so serialized copies stay readable while the class keeps this value.
	 */
	static final long serialVersionUID = -2591285415254991119L;
	/**
	 * All text fields start as null until a setter assigns them.
	 */
	private String source,link,description,title,author,date,category,subtitle,imageUrl,videoUrl,extra,updateTime,keyword;
	private String summary;
	private String thumbnail;
	private int type;
	/**
	 * Free-form key/value data; getExtras returns this same map, so changes through it change the
	 * object.
	 */
	private HashMap<String, String> extras;
	/**
	 * Stored by reference; setTags keeps the caller's array rather than a copy.
	 */
	private String[] tags;
	private String column;
	/**
	 * A two-level array of image strings, stored and returned by reference like tags.
	 */
	private String[][] images;
	/**
	 * Both flags default to false until set.
	 */
	private boolean pinned, commentable;

	public String getTitle() {
		return title;
	}
	public String getAuthor() {
		return author;
	}
	public String getSource() {
		return source;
	}
	public String getLink() {
		return link;
	}
	public String getDate() {
		return date;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getSummary() {
		return summary;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCategory() {
		return category;
	}
	public String getKeyword() {
		return keyword;
	}
	public String getDescription() {
		return description;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public int getType() {
		return type;
	}
	public String getExtra() {
		return extra;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public boolean isCommentable() {
		return commentable;
	}
	public boolean isPinned() {
		return pinned;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * Returns the stored map itself, which can be null if setExtras was never called.
	 */
	public HashMap<String, String> getExtras() {
		return extras;
	}
	public String[] getTags() {
		return tags;
	}

	public void setColumn(String column) {
		this.column = column;
	}
	/**
	 * Returns the stored array itself, so callers can change its contents in place.
	 */
	public String[][] getImages() {
		return images;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getColumn() {
		return column;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}
	public void setTags(String[] tags) {
		this.tags = tags;
	}
	public void setImages(String[][] images) {
		this.images = images;
	}
	public void setExtras(HashMap<String, String> extras) {
		this.extras = extras;
	}
	public void setCommentable(boolean commentable) {
		this.commentable = commentable;
	}
}
