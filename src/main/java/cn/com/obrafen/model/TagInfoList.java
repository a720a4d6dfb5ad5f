/*
 * Holds the tag list and app data read from the tag-info reply, and builds filtered views of that
 * one flat list on demand: by subscribe flags, the subscribed children of one parent, the
 * subscribed names as one string, and a map from parent name to children. None of these views is
 * stored, so each call rescans the list and reflects the current state of each tag's flags.
 * TagInfo stores its flags as ints, where 1 means set and any other value means not set. Only
 * getMergeParentTagInfo goes beyond this data, asking the article database for a merged tag's
 * parent.
 */
package cn.com.obrafen.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.text.TextUtils;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.db.helper.ArticleDbHelper;

/**
 * The app's tags (columns): the app's own properties ("appProperty") and its tag list ("list"),
 * parsed by Gson from the tag-info API.
 */
public class TagInfoList extends Entry {
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start non-null, so a fresh or empty instance gives empty results from every
	 * method below instead of failing.
	 */
	private AppProperty appProperty = new AppProperty();
	private List<TagInfo> list = new ArrayList<TagInfo>();

	public AppProperty getAppProperty() {
		return appProperty;
	}

	public List<TagInfo> getList() {
		return list;
	}

	/**
	 * The tags whose enablesubscribe flag is (subscribable ? 1 : not 1), leaving out URI tags
	 * unless withUri.
	 */
	public List<TagInfo> getColumnTagList(boolean subscribable, boolean withUri) {
		List<TagInfo> result = new ArrayList<TagInfo>();
		for (TagInfo tag : list) {
			// For example, with subscribable true only tags whose enablesubscribe is 1 pass; with
			// false, tags with 0, 2 or any other value pass. With withUri false, tags whose isuri
			// is 1 are also dropped.
			if ((tag.getEnablesubscribe() == 1) == subscribable
					&& (withUri || !tag.isUriTag()))
				result.add(tag);
		}
		return result;
	}

	/** The subscribed children of a tag, as a list of their own. */
	public TagInfoList getChildHasSubscriptTagInfoList(String parent) {
		// The result holds the same TagInfo objects, not copies, and its appProperty is a new
		// default one rather than this list's.
		TagInfoList result = new TagInfoList();
		for (TagInfo tag : list) {
			// TextUtils.equals also matches two nulls, so a null parent selects tags whose parent
			// is null.
			if (TextUtils.equals(tag.getParent(), parent) && tag.getHasSubscribe() == 1)
				result.list.add(tag);
		}
		return result;
	}

	/** The names of the subscribed tags, joined by commas ("" when none). */
	public String getSubscriptTagMergeName() {
		StringBuilder names = new StringBuilder();
		for (TagInfo tag : list) {
			if (tag.getHasSubscribe() == 1)
				names.append(names.length() == 0 ? "" : ",").append(tag.getTagName());
		}
		return names.toString();
	}

	/** The tags by the name of their parent tag. */
	public Map<String, List<TagInfo>> getChildMap() {
		Map<String, List<TagInfo>> map = new HashMap<String, List<TagInfo>>();
		for (TagInfo tag : list) {
			// Top-level tags, whose parent is empty or null, become no key. Each child list keeps
			// the order of the source list.
			if (TextUtils.isEmpty(tag.getParent()))
				continue;
			List<TagInfo> children = map.get(tag.getParent());
			if (children == null) {
				children = new ArrayList<TagInfo>();
				map.put(tag.getParent(), children);
			}
			children.add(tag);
		}
		return map;
	}

	/** One tag (column). */
	public static class TagInfo extends Entry {
		private static final long serialVersionUID = 1L;
		private int appId;
		private String tagName = "";
		private String parent = "";
		private int tagLevel;
		private String link = "";
		private String articleupdatetime = "";
		private String coloumnupdatetime = "";
		private int haveChildren;
		private int showchildren;
		private int isFix;
		private int hasSubscribe;
		private int enablesubscribe;
		private int group;
		private String mergename = "";
		private AppProperty appProperty = new AppProperty();
		private IssueProperty issueProperty = new IssueProperty();
		private ColumnProperty columnProperty = new ColumnProperty();
		private int isuri;
		private int adapter_id;
		/**
		 * Transient keeps these screen-side values out of serialization, so a copy read back from
		 * serialized form has check false and publishTime null.
		 */
		private transient boolean check;
		private transient String publishTime = "";

		public TagInfo() {
		}

		/**
		 * Sets every non-transient field. The two transient ones keep their defaults.
		 */
		public TagInfo(int appId, String tagName, String parent, int tagLevel, String link,
				String articleupdatetime, String coloumnupdatetime, int haveChildren,
				int showchildren, int isFix, int hasSubscribe, int enablesubscribe, int group,
				String mergename, AppProperty appProperty, IssueProperty issueProperty,
				ColumnProperty columnProperty, int isuri, int adapter_id) {
			this.appId = appId;
			this.tagName = tagName;
			this.parent = parent;
			this.tagLevel = tagLevel;
			this.link = link;
			this.articleupdatetime = articleupdatetime;
			this.coloumnupdatetime = coloumnupdatetime;
			this.haveChildren = haveChildren;
			this.showchildren = showchildren;
			this.isFix = isFix;
			this.hasSubscribe = hasSubscribe;
			this.enablesubscribe = enablesubscribe;
			this.group = group;
			this.mergename = mergename;
			this.appProperty = appProperty;
			this.issueProperty = issueProperty;
			this.columnProperty = columnProperty;
			this.isuri = isuri;
			this.adapter_id = adapter_id;
		}

		/**
		 * The title a merged column shows: its merge name, or when it has none and
		 * useColumnName, its column name ("" when neither is set).
		 */
		public String getMergeName(boolean useColumnName) {
			// Trace: mergename "X" gives "X". Mergename "" with useColumnName false gives "".
			// Mergename "" with useColumnName true gives the column's cname.
			if (!TextUtils.isEmpty(mergename) || !useColumnName)
				return mergename;
			return columnProperty.getCname();
		}

		/** The tag whose articles a merged tag shows: its parent when merged, else itself. */
		public TagInfo getMergeParentTagInfo(Context context) {
			// Only a tag with both a merge name and a parent is looked up; any other tag stands
			// for itself.
			if (TextUtils.isEmpty(mergename) || TextUtils.isEmpty(parent))
				return this;
			TagInfo p = ArticleDbHelper.getInstance(context).getTagInfo(parent, "", true);
			// A parent found in the database is recognised by its non-empty tag name; otherwise
			// this tag is returned.
			return TextUtils.isEmpty(p.getTagName()) ? this : p;
		}

		/**
		 * Both flags count as set only when the field is exactly 1.
		 */
		public boolean showChildren() { return showchildren == 1; }
		public boolean isUriTag() { return isuri == 1; }

		@Override
		public boolean equals(Object o) {
			// Two tags are equal when both tagName and parent match, so the same name under
			// different parents gives distinct tags.
			return o instanceof TagInfo && TextUtils.equals(tagName, ((TagInfo) o).tagName)
					&& TextUtils.equals(parent, ((TagInfo) o).parent);
		}

		@Override
		public int hashCode() {
			// Hashing on tagName alone agrees with equals, because equal tags always share a name.
			return tagName.hashCode();
		}

		public int getAppId() { return appId; }
		public String getTagName() { return tagName; }
		public void setTagName(String tagName) { this.tagName = tagName; }
		public String getParent() { return parent; }
		public int getTagLevel() { return tagLevel; }
		public String getLink() { return link; }
		public String getArticleupdatetime() { return articleupdatetime; }
		public void setArticleupdatetime(String t) { this.articleupdatetime = t; }
		public String getColoumnupdatetime() { return coloumnupdatetime; }
		public void setColoumnupdatetime(String t) { this.coloumnupdatetime = t; }
		public int getHaveChildren() { return haveChildren; }
		public int getIsFix() { return isFix; }
		public int getHasSubscribe() { return hasSubscribe; }
		public int getEnablesubscribe() { return enablesubscribe; }
		public int getGroup() { return group; }
		public AppProperty getAppProperty() { return appProperty; }
		public IssueProperty getIssueProperty() { return issueProperty; }
		public ColumnProperty getColumnProperty() { return columnProperty; }
		public int getAdapter_id() { return adapter_id; }
		public void setAdapter_id(int adapter_id) { this.adapter_id = adapter_id; }
		public boolean isCheck() { return check; }
		public void setCheck(boolean check) { this.check = check; }
		public String getPublishTime() { return publishTime; }
		public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
	}

	/** The app's own data: update times, subscribe switch, splash picture. */
	public static class AppProperty implements Serializable {
		private static final long serialVersionUID = 1L;
		private String updatetime = "";
		private String advUpdateTime = "";
		private int haveSubscribe;
		private String splash = "";
		private String marqueeTag = "";

		public String getUpdatetime() { return updatetime; }
		public String getAdvUpdateTime() { return advUpdateTime; }
		public int getHaveSubscribe() { return haveSubscribe; }
		public String getSplash() { return splash; }
		public String getMarqueeTag() { return marqueeTag; }
	}

	/** A magazine issue's data (title, cover pictures, period in epoch seconds). */
	public static class IssueProperty implements Serializable {
		private static final long serialVersionUID = 1L;
		private String title = "";
		private List<String> pictureList = new ArrayList<String>();
		private String startTime = "";
		private String endTime = "";

		public String getTitle() { return title; }
		public List<String> getPictureList() { return pictureList; }
		public String getStartTime() { return startTime; }
		public String getEndTime() { return endTime; }
	}

	/** A column's display data. */
	public static class ColumnProperty implements Serializable {
		private static final long serialVersionUID = 1L;
		private String cname = "";
		private String ename = "";
		private String coverImg = "";

		public String getCname() { return cname; }
		public String getCoverImg() { return coverImg; }
	}

	/** A sub-tag shown as a tab over a column. */
	public static class SubTagItem implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Public fields, read and written directly, with no accessors.
		 */
		public int id;
		public String name = "";
	}
}
