/*
 * Checks how adverts and tag article lists from the local API server are modelled. The adverts
 * test groups the advert list by kind and turns one advert into an article that carries its id,
 * sort value, tracker and picture. The articles test merges one column's articles into another's
 * twice and checks that nothing is added twice and that the inserted ones come first. setUp starts
 * the server and takes the shared DataLoader; tearDown stops the server.
 */
package cn.com.obrafen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import cn.com.drararel.api.BaseRequest.FetchPolicy;
import cn.com.obrafen.api.Await;
import cn.com.obrafen.api.DataLoader;

@RunWith(RobolectricTestRunner.class)
public class ContentModelTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private DataLoader loader;

	@Before
	public void setUp() throws Exception {
		ApiServer.start();
		loader = DataLoader.getInstance(context);
	}

	@After
	public void tearDown() {
		ApiServer.stop();
	}

	/**
	 * Loads the tag's articles with a first argument of 0 and HTTP only, so no cached copy is
	 * used.
	 */
	private TagArticleList articles(String tagName) throws InterruptedException {
		return (TagArticleList) Await.entry(cb -> loader.getTagArticles(0, tagName, "", "", null,
				FetchPolicy.USE_HTTP_ONLY, cb));
	}

	@Test
	public void advertsAreGroupedByKindAndBecomeAdvertArticles() throws Exception {
		AdvList ads = (AdvList) Await.entry(cb -> loader.loadData(FetchPolicy.USE_HTTP_ONLY, cb));
		// Two in-category adverts and one of the FU_DONG kind come from the server data.
		assertEquals(2, ads.getAdvMap().get(AdvList.IN_CAT).size());
		assertEquals(1, ads.getAdvMap().get(AdvList.FU_DONG).size());
		ArticleItem item = ads.getAdvMap().get(AdvList.IN_CAT).get(0).convertToArticleItem();
		// isAdv() answers 1 for an article built from an advert.
		assertEquals(1, item.isAdv());
		assertEquals(3, item.getAdvId());
		assertEquals("2", item.getSort());
		assertNotNull(item.getAdvTracker().getClickUrl());
		// The advert's source image becomes the article's first picture.
		assertEquals(item.getAdvSource().getUrl(), item.getPicList().get(0).getUrl());
	}

	@Test
	public void subscribedArticlesGoAheadOnceEach() throws Exception {
		TagArticleList news = articles("cat_news");
		TagArticleList style = articles("cat_style");
		news.insertSubscribeArticle(context, style, true);
		// The second insert adds nothing, so the count stays at 8.
		news.insertSubscribeArticle(context, style, true);
		assertEquals(8, news.getArticleList().size());
		assertEquals(106, news.getArticleList().get(0).getArticleId());
		assertEquals(107, news.getArticleList().get(1).getArticleId());
		// In the group stored under key 1, the inserted 106 comes ahead of the column's own 101.
		assertEquals(106, news.getMap().get(1).get(0).getArticleId());
		assertEquals(101, news.getMap().get(1).get(1).getArticleId());

		// Loads cat_city with 2 as the first argument, and checks its first article and its two
		// sub-tags.
		TagArticleList city = (TagArticleList) Await.entry(cb -> loader.getTagArticles(2,
				"cat_city", "", "", null, FetchPolicy.USE_HTTP_ONLY, cb));
		assertEquals(110, city.getArticleList().get(0).getArticleId());
		assertEquals(2, city.subTagItemList.size());
	}
}
