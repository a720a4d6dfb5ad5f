package cn.com.obrafen.api;

import android.text.TextUtils;

import cn.com.drararel.SlateApplication;

import cn.com.obrafen.db.helper.SubscribeDbHelper;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList.TagInfo;

/**
 * A page of a column's articles. With a list given and no offset, the page continues after the
 * list's last article. The first page of a subscribed column is also kept in
 * {@link SubscribeDbHelper} under {@link #STORE_NAME}.
 */
public class SubscribeRequest extends JsonRequest<TagArticleList> {
	public static final String STORE_NAME = "subscribe_top_article";

	private final TagInfo tagInfo;
	private final boolean firstPage;

	public SubscribeRequest(TagInfo tagInfo, String offset, String num, TagArticleList list) {
		this(tagInfo, continueFrom(offset, list), num);
	}

	private SubscribeRequest(TagInfo tagInfo, String offset, String num) {
		super(ApiUrls.getArticleListUrl(tagInfo, offset, num), TagArticleList.class);
		this.tagInfo = tagInfo;
		this.firstPage = TextUtils.isEmpty(offset);
	}

	/** offset, or when it is empty and list has articles, the offset of list's last article. */
	static String continueFrom(String offset, TagArticleList list) {
		if (!TextUtils.isEmpty(offset) || list == null || list.getArticleList().isEmpty())
			return offset;
		ArticleItem last = list.getArticleList().get(list.getArticleList().size() - 1);
		return last.getOffset();
	}

	public String getTagName() {
		return tagInfo.getTagName();
	}

	@Override
	protected void saveData(String json) {
		if (firstPage && tagInfo.getHasSubscribe() == 1)
			SubscribeDbHelper.getInstance(SlateApplication.appContext).put(STORE_NAME, "", getTagName(), json);
	}
}
