/*
 * Holds the ordered list of subscribable columns, each SubscribeColumn keeping its flags and
 * position as text with defaults, plus an optional ShareItem. The three-argument constructor
 * builds a column for saving an order from a tag name, a display name and an int subscription
 * flag; everything else is read and written through accessors.
 */
package cn.com.obrafen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.com.drararel.model.Entry;

/**
 * The subscribable columns in the user's order ("columnList"), read with Gson.
 */
public class SubscribeOrderList extends Entry {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty; the getter returns the live list, so callers' changes land in this object.
	 */
	private List<SubscribeColumn> columnList = new ArrayList<SubscribeColumn>();

	public List<SubscribeColumn> getColumnList() { return columnList; }

	/** One subscribable column: names, flags ("1"/"0"), place, how it opens, its share text. */
	public static class SubscribeColumn implements Serializable {
		private static final long serialVersionUID = 1L;
		private String catId = "";
		private String cnName = "";
		private String enName = "";
		private String desc = "";
		private String url = "";
		private String originsubscribe = "";
		/**
		 * Flags are text: not subscribed ("0"), not subscribed by default ("0"), and subscribable
		 * ("1") unless set, with positionNum "0".
		 */
		private String issubscribe = "0";
		private String defaultsubscribe = "0";
		private String enablesubscribe = "1";
		private String positionNum = "0";
		private String openType = "";
		private String openUrl = "";
		private String showTitle = "";
		private String androidTemplate = "";
		private String sourceTxtColor = "";
		/**
		 * Only a setter exists; the value starts at 0.
		 */
		private int isDelete;
		/**
		 * No default: null unless set.
		 */
		private ShareItem share;

		public SubscribeColumn() {
		}

		/** A column to save in an order: its tag name, its name, and whether subscribed. */
		public SubscribeColumn(String originsubscribe, String cnName, int issubscribe) {
			this.originsubscribe = originsubscribe;
			// A null name is stored as "".
			this.cnName = cnName == null ? "" : cnName;
			// The int flag becomes text, e.g. 1 gives "1"; the other fields keep their defaults,
			// so catId is "" and enablesubscribe is "1".
			this.issubscribe = String.valueOf(issubscribe);
		}

		public void setCatId(String catId) { this.catId = catId; }
		public String getCnName() { return cnName; }
		public void setCnName(String cnName) { this.cnName = cnName; }
		public String getEnName() { return enName; }
		public void setEnName(String enName) { this.enName = enName; }
		public String getDesc() { return desc; }
		public void setDesc(String desc) { this.desc = desc; }
		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
		public String getOriginsubscribe() { return originsubscribe; }
		public void setOriginsubscribe(String originsubscribe) { this.originsubscribe = originsubscribe; }
		public String getIssubscribe() { return issubscribe; }
		public void setIssubscribe(String issubscribe) { this.issubscribe = issubscribe; }
		/**
		 * Despite the spelling it returns defaultsubscribe.
		 */
		public String getDeaultsubscribe() { return defaultsubscribe; }
		public void setDefaultsubscribe(String defaultsubscribe) { this.defaultsubscribe = defaultsubscribe; }
		public String getEnablesubscribe() { return enablesubscribe; }
		public void setEnablesubscribe(String enablesubscribe) { this.enablesubscribe = enablesubscribe; }
		public String getPositionNum() { return positionNum; }
		public void setPositionNum(String positionNum) { this.positionNum = positionNum; }
		public String getOpenType() { return openType; }
		public String getOpenUrl() { return openUrl; }
		public String getShowTitle() { return showTitle; }
		public String getAndroidTemplate() { return androidTemplate; }
		public String getSourceTxtColor() { return sourceTxtColor; }
		public void setIsDelete(int isDelete) { this.isDelete = isDelete; }
		public ShareItem getShare() { return share; }
		public void setShare(ShareItem share) { this.share = share; }

		/** What a web column shares: url, title, desc and thumb picture. */
		public static class ShareItem implements Serializable {
			private static final long serialVersionUID = 1L;
			/**
			 * Public fields read and written directly, each starting as "".
			 */
			public String url = "";
			public String title = "";
			public String desc = "";
			public String thumb = "";
		}
	}
}
