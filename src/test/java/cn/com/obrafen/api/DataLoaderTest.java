/*
 * Checks the data loader against the API server, one request per step, each awaited through
 * Await.entry, which returns the entry handed to the callback. Tag article loading is checked for
 * order, pictures and the raw JSON kept per item, and for paging by passing the previous list back
 * in. The subscribe-order test saves a new order, reads the list back and checks that the order
 * and flags were kept.
 */
package cn.com.obrafen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList.TagInfo;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {
	private DataLoader loader;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		// The loader is a shared instance obtained for the application context.
		loader = DataLoader.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	/**
	 * Article ids in list order, so whole lists can be compared in one assertion.
	 */
	private static List<Integer> ids(TagArticleList list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ArticleItem item : list.getArticleList())
			ids.add(item.getArticleId());
		return ids;
	}

	@Test
	public void tagArticlesInOrderWithPictures() throws Exception {
		TagInfo tag = new TagInfo();
		tag.setTagName("cat_news");
		// With a null previous list the first answer is requested; cat_news holds five articles on
		// the API server.
		TagArticleList list = (TagArticleList) Await.entry(
				cb -> loader.getTagArticles(tag, "", "", null, FetchPolicy.USE_HTTP_FIRST, cb));
		assertEquals(Arrays.asList(101, 102, 103, 104, 105), ids(list));
		// The fifth article carries three pictures, the first article's first picture URL is
		// expected to end in img/a1.png, and each item keeps its raw JSON.
		assertEquals(3, list.getArticleList().get(4).getPicList().size());
		assertTrue(list.getArticleList().get(0).getPicList().get(0).getUrl().endsWith("img/a1.png"));
		assertEquals(2, list.getMap().get(1).size());
		assertTrue(list.getArticleList().get(0).getJsonObject().contains("\"articleId\":101"));
	}

	@Test
	public void nextPageContinuesAfterTheList() throws Exception {
		TagInfo tag = new TagInfo();
		tag.setTagName("cat_news");
		TagArticleList first = (TagArticleList) Await.entry(
				cb -> loader.getTagArticles(tag, "", "2", null, FetchPolicy.USE_HTTP_ONLY, cb));
		assertEquals(Arrays.asList(101, 102), ids(first));
		TagArticleList next = (TagArticleList) Await.entry(
				cb -> loader.getTagArticles(tag, "", "2", first, FetchPolicy.USE_HTTP_ONLY, cb));
		assertEquals(Arrays.asList(103, 104), ids(next));
		// Appending the second answer gives the four articles loaded so far.
		first.addTagArticleList(next);
		assertEquals(4, first.getArticleList().size());
	}

	@Test
	public void savedSubscribeOrderComesBackInTheNewOrder() throws Exception {
		SubscribeOrderList list = (SubscribeOrderList) Await.entry(
				cb -> loader.getSubscribeOrderList("u9", "t", FetchPolicy.USE_HTTP_ONLY, cb));
		assertEquals("cat_191", list.getColumnList().get(0).getOriginsubscribe());
		assertEquals(8, list.getColumnList().size());

		// The flags go in as ints and are expected back as the strings 1 and 0.
		List<SubscribeColumn> order = Arrays.asList(new SubscribeColumn("cat_video", null, 1),
				new SubscribeColumn("cat_style", null, 0), new SubscribeColumn("cat_city", null, 1));
		Await.entry(cb -> loader.saveSubscribeOrder("u9", "t", order, cb));
		// The read after saving is expected to return the three columns in the saved order.
		SubscribeOrderList saved = (SubscribeOrderList) Await.entry(
				cb -> loader.getSubscribeOrderList("u9", "t", FetchPolicy.USE_HTTP_ONLY, cb));
		List<String> names = new ArrayList<String>();
		List<String> flags = new ArrayList<String>();
		String cnName = null;
		for (SubscribeColumn column : saved.getColumnList()) {
			if (Arrays.asList("cat_video", "cat_style", "cat_city").contains(column.getOriginsubscribe())) {
				names.add(column.getOriginsubscribe());
				flags.add(column.getIssubscribe());
			}
			if ("cat_style".equals(column.getOriginsubscribe())) {
				// A null name was sent for cat_style, so a non-null cnName here must come from the
				// server's own data.
				cnName = column.getCnName();
			}
		}
		assertEquals(Arrays.asList("cat_video", "cat_style", "cat_city"), names);
		assertEquals(Arrays.asList("1", "0", "1"), flags);
		assertEquals("风尚", cnName);
	}
}
