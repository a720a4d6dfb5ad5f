/*
 * Holds one article-like item's display and state fields as plain mutable properties, each with
 * one getter and one setter; no method validates or derives anything. Every String field starts as
 * the empty string, so an unset field reads as "" rather than null until a setter passes null.
 * Boolean flags start false, level starts 0, and result starts as a fresh OperationResult whose
 * code is 0.
 */
package cn.com.drararel.model;

public class ArticleInfo extends Entry{
	/**
	 * Fixed serialization version, so adding or reordering fields does not change the version
	 * checked when instances are deserialized through Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	private String uid = "";
	private String title = "";
	private String icon = "";
	private String cover = "";
	private String author = "";
	private String source = "";
	/**
	 * Free-form string; nothing here parses it or enforces a format, and it is kept apart from
	 * publishTime.
	 */
	private String date = "";// 时间
	private String tag = "";
	private String category = "";

	private String subtitle = "";
	private String extra = "";
	private String url = "";
	private String content = "";
	/**
	 * Each instance gets its own OperationResult, so items never share one; with code 0 it reads
	 * as success until setResult replaces it.
	 */
	private OperationResult result = new OperationResult();
	private String shareUrl = "";
	private String image = "";
	private String publishTime = "";
	
	private String poster = "";
	private String appid="";
	private String version="";
	private String desc="";
	/**
	 * This flag and the ones below default to false, so a fresh item is disabled, hidden, unpinned
	 * and unchecked.
	 */
	private boolean enabled = false;
	private String remark="";
	private String note = "";
	private boolean favorite = false;
	private boolean locked = false;
	/**
	 * Unlike the other fields, level has no initializer, so it is 0 until setLevel is called; no
	 * range is enforced.
	 */
	private int level;
	private boolean visible = false;
	private boolean liked = false;
	private boolean pinned = false;
	private boolean checked = false;
	
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public int getLevel() {
		return level;
	}
	public boolean isChecked() {
		return checked;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}
	
	public void setLiked(boolean liked) {
		this.liked = liked;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public String getAppid() {
		return appid;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public String getUid() {
		return uid;
	}
	
	public String getVersion() {
		return version;
	}
	
	public OperationResult getResult() {
		return result;
	}
	
	public String getPoster() {
		return poster;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public String getRemark() {
		return remark;
	}
	public String getAuthor() {
		return author;
	}
	public String getSource() {
		return source;
	}
	public String getContent() {
		return content;
	}
	/**
	 * The String setters check nothing, so passing null replaces the empty-string default with
	 * null.
	 */
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getShareUrl() {
		return shareUrl;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	public String getNote() {
		return note;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public boolean isFavorite() {
		return favorite;
	}
	
	public boolean isPinned() {
		return pinned;
	}
	
	public boolean isLiked() {
		return liked;
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getTitle(){
		return this.title;
	}
	
	/**
	 * Stores the given reference, null included, and getResult returns it as-is, so callers of
	 * getResult().getCode() must allow for a null result.
	 */
	public void setResult(OperationResult result) {
		this.result = result;
	}
	
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getPublishTime() {
		return publishTime;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}
