package cn.com.obrafen.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.com.drararel.model.Entry;

/**
 * The newest article ids by tag name ("unReadedArticles"), of which the unread ones are
 * gathered in one list.
 */
public class LastestArticleId extends Entry {
	private static final long serialVersionUID = 1L;
	private HashMap<String, ArrayList<Integer>> unReadedArticles = new HashMap<String, ArrayList<Integer>>();
	private transient ArrayList<Integer> unReadedId;

	public Map<String, ArrayList<Integer>> getUnReadedArticles() {
		return unReadedArticles;
	}

	/** Every unread id of every tag. */
	public ArrayList<Integer> getUnReadedId() {
		if (unReadedId == null) {
			unReadedId = new ArrayList<Integer>();
			for (ArrayList<Integer> ids : unReadedArticles.values())
				unReadedId.addAll(ids);
		}
		return unReadedId;
	}
}
