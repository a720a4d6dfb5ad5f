/*
 * Holds the app's advert list and groups it by kind on demand, and turns any one advert into an
 * ArticleItem so it can be shown and tracked among articles. getAdvMap sorts advList into lists
 * keyed by each AdvItem's type, whose codes are the RU_BAN to FU_DONG constants.
 * convertToArticleItem copies an item's text fields and tracker, and only its first source, into a
 * new article. AdvSource, AdvPosInfo and AdvTracker are plain holders read through getters.
 */
package cn.com.obrafen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.drararel.model.Entry;

/**
 * The app's adverts, grouped by kind (the JSON's "advList" holds items with a "type").
 */
public class AdvList extends Entry {
	private static final long serialVersionUID = 1L;

	/** 开屏 splash advert */
	public static final int RU_BAN = 1;
	/** 首页 (视野) head advert */
	public static final int SHIYE = 2;
	/** in-column advert */
	public static final int IN_CAT = 3;
	/** bottom advert of the 视野 page */
	public static final int SHIYE_BOTTOM = 4;
	/** floating advert */
	public static final int FU_DONG = 5;

	/**
	 * The adverts in the order served; it starts empty, so getAdvMap yields an empty map when no
	 * adverts are present.
	 */
	private List<AdvItem> advList = new ArrayList<AdvItem>();
	/**
	 * Grouping cache built by getAdvMap; being transient, it is left out of serialization, so it
	 * is null again after a restore and is rebuilt on the next call.
	 */
	private transient Map<Integer, List<AdvItem>> advMap;

	/** Adverts by kind, in the order served. */
	public Map<Integer, List<AdvItem>> getAdvMap() {
		// The map is built only on the first call and then reused, so adverts added to advList
		// afterwards do not appear in it.
		if (advMap == null) {
			advMap = new HashMap<Integer, List<AdvItem>>();
			for (AdvItem item : advList) {
				// Each item's type is the key and items keep advList order within it, e.g. types
				// 2, 1, 2 give {2: [first, third], 1: [second]}; HashMap gives no order among the
				// kinds.
				List<AdvItem> list = advMap.get(item.type);
				if (list == null) {
					list = new ArrayList<AdvItem>();
					advMap.put(item.type, list);
				}
				list.add(item);
			}
		}
		return advMap;
	}

	/** One advert: its sources (image or video with links), window, tracker and effects. */
	public static class AdvItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private int advId;
		private int type;
		/**
		 * Text fields start as "" rather than null.
		 */
		private String title = "";
		private String desc = "";
		private String tagname = "";
		private int sort;
		private String posId = "";
		private long startTime;
		private long endTime;
		private String effects = "";
		private int autoClose;
		private int showType;
		/**
		 * Held as text, "0" unless set.
		 */
		private String jumpButton = "0";
		private int isPanoramic;
		/**
		 * Starts as an AdvPosInfo with left and top 0, so getPosInfo returns an object even when
		 * no position was set.
		 */
		private AdvPosInfo posInfo = new AdvPosInfo();
		/**
		 * No default: null unless set, and passed to the article unchanged by
		 * convertToArticleItem.
		 */
		private AdvTracker tracker;
		/**
		 * Only the first entry is used by convertToArticleItem; any later sources are ignored
		 * there.
		 */
		private List<AdvSource> sourceList = new ArrayList<AdvSource>();

		/** The advert as an article item (isAdv), for the reader and the trackers. */
		public ArticleItem convertToArticleItem() {
			ArticleItem item = new ArticleItem();
			// Every converted advert is marked 1, whatever kind its source is.
			item.setAdv(1);
			item.setAdvId(advId);
			item.setTitle(title);
			item.setDesc(desc);
			item.setTagName(tagname);
			// The article keeps sort as text, e.g. 3 becomes "3".
			item.setSort(String.valueOf(sort));
			item.setPosId(posId);
			item.setIsPanoramic(isPanoramic);
			item.setAdvTracker(tracker);
			// With no source the article gets no picture and no links, and its advSource stays
			// null.
			if (!sourceList.isEmpty()) {
				AdvSource source = sourceList.get(0);
				item.setAdvSource(source);
				// The single picture carries the source's url and videolink, so the advert shows
				// as a one-picture article.
				ArticleItem.Picture picture = new ArticleItem.Picture();
				picture.setUrl(source.getUrl());
				picture.setVideolink(source.getVideolink());
				List<ArticleItem.Picture> pics = new ArrayList<ArticleItem.Picture>();
				pics.add(picture);
				item.setPicList(pics);
				// Appends to the new article's link list, which starts empty, so it ends up
				// holding exactly the source's links in their order.
				item.getSlateLinkList().addAll(source.getLinks());
			}
			return item;
		}

		public int getAdvId() { return advId; }
		public int getType() { return type; }
		public String getTitle() { return title; }
		public String getTagname() { return tagname; }
		public int getSort() { return sort; }
		public String getPosId() { return posId; }
		public long getStartTime() { return startTime; }
		public long getEndTime() { return endTime; }
		public String getEffects() { return effects; }
		public int getAutoClose() { return autoClose; }
		public int getShowType() { return showType; }
		public String getJumpButton() { return jumpButton; }
		public int getIsPanoramic() { return isPanoramic; }
		public AdvPosInfo getPosInfo() { return posInfo; }
		public AdvTracker getTracker() { return tracker; }
		public List<AdvSource> getSourceList() { return sourceList; }
	}

	/**
	 * An advert's picture or video, its links and the icons drawn over it (show flags "2" for
	 * shown; sizes in dp and margins in thousandths of the picture, as text).
	 */
	public static class AdvSource implements Serializable {
		private static final long serialVersionUID = 1L;
		private String url = "";
		private String videolink = "";
		/**
		 * All click links of the source; getLink returns only the first.
		 */
		private List<String> links = new ArrayList<String>();
		private int width;
		private int height;
		private int autoplay;
		private String showvideoIcon = "";
		private String videoIconUrl = "";
		private String videoIconWidth = "";
		private String videoIconHeight = "";
		private String videoIconMarginLeft = "";
		private String videoIconMarginTop = "";
		private String showLinkIcon = "";
		private String linkIconUrl = "";
		private String linkIconWidth = "";
		private String linkIconHeight = "";
		private String linkIconMarginLeft = "";
		private String linkIconMarginTop = "";
		private String showShareIcon = "";
		private String shareIconUrl = "";
		private String shareIconWidth = "";
		private String shareIconHeight = "";
		private String shareIconMarginLeft = "";
		private String shareIconMarginTop = "";

		public String getUrl() { return url; }
		public String getVideolink() { return videolink; }
		public List<String> getLinks() { return links; }
		/** The first link, or "" when there is none. */
		public String getLink() { return links.isEmpty() ? "" : links.get(0); }
		public int getWidth() { return width; }
		public int getHeight() { return height; }
		public int getAutoplay() { return autoplay; }
		public String getShowvideoIcon() { return showvideoIcon; }
		public String getVideoIconUrl() { return videoIconUrl; }
		public String getVideoIconWidth() { return videoIconWidth; }
		public String getVideoIconHeight() { return videoIconHeight; }
		public String getVideoIconMarginLeft() { return videoIconMarginLeft; }
		public String getVideoIconMarginTop() { return videoIconMarginTop; }
		public String getShowLinkIcon() { return showLinkIcon; }
		public String getLinkIconUrl() { return linkIconUrl; }
		public String getLinkIconWidth() { return linkIconWidth; }
		public String getLinkIconHeight() { return linkIconHeight; }
		public String getLinkIconMarginLeft() { return linkIconMarginLeft; }
		public String getLinkIconMarginTop() { return linkIconMarginTop; }
		public String getShowShareIcon() { return showShareIcon; }
		public String getShareIconUrl() { return shareIconUrl; }
		public String getShareIconWidth() { return shareIconWidth; }
		public String getShareIconHeight() { return shareIconHeight; }
		public String getShareIconMarginLeft() { return shareIconMarginLeft; }
		public String getShareIconMarginTop() { return shareIconMarginTop; }
	}

	/** Where a floating advert is placed. */
	public static class AdvPosInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private int left;
		private int top;

		public int getLeft() { return left; }
		public int getTop() { return top; }
	}

	/** The URLs an advert reports its impressions and clicks to. */
	public static class AdvTracker implements Serializable {
		private static final long serialVersionUID = 1L;
		private String impressionUrl = "";
		/**
		 * Both URLs start as "" rather than null.
		 */
		private String clickUrl = "";

		public String getImpressionUrl() { return impressionUrl; }
		public String getClickUrl() { return clickUrl; }
	}
}
