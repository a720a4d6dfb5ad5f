/*
 * Carries one article's content, layout position, display properties, pictures, pages, audio and
 * nested sub-articles, plus advert data when isAdv is non-zero and some local view state kept out
 * of serialization. copy makes an independent duplicate through a Gson round trip and then
 * restores two of the transient fields by hand. convertToShare builds on copy to narrow an article
 * down to a single picture for sharing. The nested Position, Property, Picture, PhonePageList and
 * Audio classes are plain holders behind getters and setters.
 */
package cn.com.obrafen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import cn.com.drararel.model.Entry;

/**
 * One article (or an advert shown as an article) as the API serves it; Gson fills the fields
 * from the JSON keys of the same names.
 */
public class ArticleItem extends Entry {
	private static final long serialVersionUID = 1L;

	/**
	 * -1 until an id is set.
	 */
	private int articleId = -1;
	private String title = "";
	private String desc = "";
	private String outline = "";
	private String tagName = "";
	private String apiTag = "";
	private String fromtagname = "";
	private String subtag = "";
	private String weburl = "";
	/**
	 * Starts empty; the getter hands out the live list, which callers such as
	 * AdvItem.convertToArticleItem append to, while setSlateLink swaps in a new one.
	 */
	private List<String> slateLinkList = new ArrayList<String>();
	private String inputtime = "";
	private String updateTime = "";
	private String offset = "";
	private String sort = "";
	private String sourceId = "";
	private String zhuanlanAuthor = "";
	private String groupname = "";
	private String groupdisplayname = "";
	private int groupdisplaycolor;
	private int isTekan;
	private int isPanoramic;
	/**
	 * Position and Property start as fresh objects, so their getters return an object even when
	 * none was set.
	 */
	private Position position = new Position();
	private Property property = new Property();
	/**
	 * Each list starts empty rather than null.
	 */
	private List<Picture> picList = new ArrayList<Picture>();
	private List<Picture> thumbList = new ArrayList<Picture>();
	private List<PhonePageList> pageUrlList = new ArrayList<PhonePageList>();
	private List<Audio> audioList = new ArrayList<Audio>();
	private List<ArticleItem> subArticleLists = new ArrayList<ArticleItem>();
	// advert fields
	private int isAdv;
	/**
	 * Advert fields: advId is -1 until set, and advSource, advTracker and trackerNewList have no
	 * default, so they stay null unless filled.
	 */
	private int advId = -1;
	private String posId = "";
	private AdvList.AdvSource advSource;
	private AdvList.AdvTracker advTracker;
	/**
	 * There is no setter, so this is null unless filled when the article is read.
	 */
	private List<String> trackerNewList;
	// local state, not from the API
	private transient boolean showTitleBar;
	private transient boolean isvideoPlaying;
	private transient int bottomResId;
	private transient String jsonObject = "";

	/** A deep copy (through JSON), so the copy can be changed alone. */
	public ArticleItem copy() {
		Gson gson = new Gson();
		// The JSON round trip gives the copy its own nested objects and lists, so changing them
		// leaves this article untouched; transient fields come back as false, 0 or null.
		ArticleItem item = gson.fromJson(gson.toJson(this), ArticleItem.class);
		// Only showTitleBar and jsonObject are restored; isvideoPlaying and bottomResId stay false
		// and 0 in the copy.
		item.showTitleBar = showTitleBar;
		item.jsonObject = jsonObject;
		return item;
	}

	/**
	 * A copy that shares one picture of the article (its page at position): that picture alone,
	 * with its title and description when it has them.
	 */
	public ArticleItem convertToShare(int position) {
		// Works on a copy, so this article's picture list and texts are not changed.
		ArticleItem item = copy();
		// An out-of-range position, such as -1 or picList.size(), returns the full copy unchanged.
		if (position >= 0 && position < picList.size()) {
			// The picture is taken from this article, so the copy's one-entry list holds the same
			// Picture object as the original. E.g. position 1 of three pictures, titled "B" with
			// an empty desc, gives a copy with only that picture, title "B" and the article's own
			// desc.
			Picture picture = picList.get(position);
			item.picList = new ArrayList<Picture>();
			item.picList.add(picture);
			if (picture.getTitle().length() > 0)
				item.title = picture.getTitle();
			if (picture.getDesc().length() > 0)
				item.desc = picture.getDesc();
		}
		return item;
	}

	public int getArticleId() { return articleId; }
	public void setArticleId(int articleId) { this.articleId = articleId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getOutline() { return outline; }
	public void setOutline(String outline) { this.outline = outline; }
	public String getTagName() { return tagName; }
	public void setTagName(String tagName) { this.tagName = tagName; }
	public String getApiTag() { return apiTag; }
	public String getFromtagname() { return fromtagname; }
	public String getSubtag() { return subtag; }
	public String getWeburl() { return weburl; }
	public void setWeburl(String weburl) { this.weburl = weburl; }
	public List<String> getSlateLinkList() { return slateLinkList; }
	/** Sets the one link of the article (the list then holds only it). */
	public void setSlateLink(String link) {
		// A new list is made rather than clearing the old one, so a list obtained earlier from
		// getSlateLinkList keeps its former contents.
		slateLinkList = new ArrayList<String>();
		slateLinkList.add(link);
	}
	public String getInputtime() { return inputtime; }
	public void setInputtime(String inputtime) { this.inputtime = inputtime; }
	public String getUpdateTime() { return updateTime; }
	public String getOffset() { return offset; }
	public String getSort() { return sort; }
	public void setSort(String sort) { this.sort = sort; }
	public String getSourceId() { return sourceId; }
	public String getZhuanlanAuthor() { return zhuanlanAuthor; }
	public void setZhuanlanAuthor(String zhuanlanAuthor) { this.zhuanlanAuthor = zhuanlanAuthor; }
	public String getGroupname() { return groupname; }
	public void setGroupname(String groupname) { this.groupname = groupname; }
	public String getGroupdisplayname() { return groupdisplayname; }
	public void setGroupdisplayname(String name) { this.groupdisplayname = name; }
	public int getGroupdisplaycolor() { return groupdisplaycolor; }
	public void setGroupdisplaycolor(int color) { this.groupdisplaycolor = color; }
	public int getIsTekan() { return isTekan; }
	public int getIsPanoramic() { return isPanoramic; }
	public void setIsPanoramic(int isPanoramic) { this.isPanoramic = isPanoramic; }
	public Position getPosition() { return position; }
	public Property getProperty() { return property; }
	public List<Picture> getPicList() { return picList; }
	/**
	 * Stores the given list itself, so later changes to that list show in this article.
	 */
	public void setPicList(List<Picture> picList) { this.picList = picList; }
	public List<Picture> getThumbList() { return thumbList; }
	public List<PhonePageList> getPageUrlList() { return pageUrlList; }
	public List<Audio> getAudioList() { return audioList; }
	public List<ArticleItem> getSubArticleLists() { return subArticleLists; }
	/** 0: an article; 1: an image advert; 2: a web advert */
	public int isAdv() { return isAdv; }
	public void setAdv(int isAdv) { this.isAdv = isAdv; }
	public int getAdvId() { return advId; }
	public void setAdvId(int advId) { this.advId = advId; }
	public String getPosId() { return posId; }
	public void setPosId(String posId) { this.posId = posId; }
	public AdvList.AdvSource getAdvSource() { return advSource; }
	public void setAdvSource(AdvList.AdvSource advSource) { this.advSource = advSource; }
	public AdvList.AdvTracker getAdvTracker() { return advTracker; }
	public void setAdvTracker(AdvList.AdvTracker advTracker) { this.advTracker = advTracker; }
	public List<String> getTrackerNewList() { return trackerNewList; }
	public boolean isShowTitleBar() { return showTitleBar; }
	public void setShowTitleBar(boolean showTitleBar) { this.showTitleBar = showTitleBar; }
	public boolean getIsvideoPlaying() { return isvideoPlaying; }
	public void setIsvideoPlaying(boolean isvideoPlaying) { this.isvideoPlaying = isvideoPlaying; }
	public void setBottomResId(int bottomResId) { this.bottomResId = bottomResId; }
	/** The article's JSON as the server sent it. */
	public String getJsonObject() { return jsonObject; }
	public void setJsonObject(String jsonObject) { this.jsonObject = jsonObject; }

	/** Where an article sits in a column: id (slot) and style (template). */
	public static class Position implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private int style;

		public int getId() { return id; }
		public int getStyle() { return style; }
		public void setStyle(int style) { this.style = style; }
	}

	/** Display properties: type, pay level, video, hiding on scroll, column name. */
	public static class Property implements Serializable {
		private static final long serialVersionUID = 1L;
		private int type;
		private int level;
		private int hasvideo;
		private int scrollHidden;
		private String cname = "";

		public int getType() { return type; }
		public void setType(int type) { this.type = type; }
		public int getLevel() { return level; }
		public int getHasvideo() { return hasvideo; }
		public int getScrollHidden() { return scrollHidden; }
		public String getCname() { return cname; }
	}

	/** A picture (or video frame) of an article. */
	public static class Picture implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * All Picture texts start as "" rather than null.
		 */
		private String url = "";
		private String videolink = "";
		private String bigimgurl = "";
		private String title = "";
		private String desc = "";

		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
		public String getVideolink() { return videolink; }
		public void setVideolink(String videolink) { this.videolink = videolink; }
		public String getBigimgurl() { return bigimgurl; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getDesc() { return desc; }
		public void setDesc(String desc) { this.desc = desc; }
	}

	/** One page of a paged (phone layout) article. */
	public static class PhonePageList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String url = "";
		private String desc = "";

		public String getUrl() { return url; }
		public String getDesc() { return desc; }
	}

	/** An audio file of an article. */
	public static class Audio implements Serializable {
		private static final long serialVersionUID = 1L;
		private String url = "";
		/**
		 * Size is a long, with no unit stated here.
		 */
		private long size;
		private String title = "";

		public String getUrl() { return url; }
		public long getSize() { return size; }
		public String getTitle() { return title; }
	}
}
