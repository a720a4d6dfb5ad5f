package cn.com.obrafen.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

import com.google.gson.Gson;

import cn.com.drararel.model.Entry;

/**
 * A tag's articles as the article-list API serves them ("articleList", each article with its
 * position), with the column's extras (link, background picture, sub-tags, carousel time).
 */
public class TagArticleList extends Entry {
	private static final long serialVersionUID = 1L;

	private String tagName = "";
	private List<ArticleItem> articleList = new ArrayList<ArticleItem>();
	private String endOffset = "";
	private String link = "";
	private String links;
	private String bgPic;
	private String videos;
	private String viewbygroup = "";
	private int carousel_time;
	private List<String> impressionUrlList = new ArrayList<String>();
	private TagInfoList.ColumnProperty property = new TagInfoList.ColumnProperty();
	public List<TagInfoList.SubTagItem> subTagItemList = new ArrayList<TagInfoList.SubTagItem>();
	private transient Map<Integer, List<ArticleItem>> map;

	/** The articles by position id, in list order. */
	public Map<Integer, List<ArticleItem>> getMap() {
		if (map == null) {
			map = new LinkedHashMap<Integer, List<ArticleItem>>();
			for (ArticleItem item : articleList)
				addToMap(item);
		}
		return map;
	}

	private List<ArticleItem> positionList(ArticleItem item) {
		List<ArticleItem> list = map.get(item.getPosition().getId());
		if (list == null) {
			list = new ArrayList<ArticleItem>();
			map.put(item.getPosition().getId(), list);
		}
		return list;
	}

	private void addToMap(ArticleItem item) {
		positionList(item).add(item);
	}

	public boolean hasData(int position) {
		List<ArticleItem> list = getMap().get(position);
		return list != null && !list.isEmpty();
	}

	/** A copy whose lists can be changed without touching this one. */
	public TagArticleList copy() {
		Gson gson = new Gson();
		TagArticleList copy = gson.fromJson(gson.toJson(this), TagArticleList.class);
		for (int i = 0; i < articleList.size(); i++)
			copy.articleList.get(i).setJsonObject(articleList.get(i).getJsonObject());
		return copy;
	}

	/** Appends the articles (and takes the next offset) of a further page. */
	public void addTagArticleList(TagArticleList other) {
		for (ArticleItem item : other.articleList) {
			articleList.add(item);
			if (map != null)
				addToMap(item);
		}
		endOffset = other.endOffset;
	}

	/**
	 * Puts the articles of the user's subscribed columns that this list lacks into it: in their
	 * order, ahead of the others (atHead, also within their position) or after them.
	 */
	public void insertSubscribeArticle(Context context, TagArticleList sub, boolean atHead) {
		if (sub == null)
			return;
		getMap();
		int head = 0;
		Map<Integer, Integer> heads = new HashMap<Integer, Integer>();
		for (ArticleItem item : sub.articleList) {
			boolean found = false;
			for (ArticleItem a : articleList)
				found |= a.getArticleId() == item.getArticleId();
			if (found)
				continue;
			if (atHead) {
				Integer at = heads.get(item.getPosition().getId());
				at = at == null ? 0 : at;
				positionList(item).add(at, item);
				heads.put(item.getPosition().getId(), at + 1);
				articleList.add(head++, item);
			} else {
				positionList(item).add(item);
				articleList.add(item);
			}
		}
	}

	public String getTagName() { return tagName; }
	public void setTagName(String tagName) { this.tagName = tagName; }
	public List<ArticleItem> getArticleList() { return articleList; }
	public String getEndOffset() { return endOffset; }
	public String getLink() { return link; }
	public String getLinks() { return links; }
	public String getBgPic() { return bgPic; }
	public String getVideos() { return videos; }
	public String getViewbygroup() { return viewbygroup; }
	public int getCarousel_time() { return carousel_time; }
	public List<String> getImpressionUrlList() { return impressionUrlList; }
	public TagInfoList.ColumnProperty getProperty() { return property; }
}
