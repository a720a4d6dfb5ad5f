/*
 * Checks the favourites store and the reading history with an article fetched from the local API
 * server. Favourites are kept per user id: one is added, found only for that user, listed with its
 * title and picture, then deleted. History returns the ids it was given, newest first. tearDown
 * closes both singleton managers and stops the server after the test.
 */
package cn.com.obrafen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apiserver.ApiServer;
import cn.com.obrafen.api.Await;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.model.ArticleItem;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		ArticleDataManager.getInstance(context).close();
		HistoryManager.getInstance(context).close();
		ApiServer.stop();
	}

	@Test
	public void addedFavouriteIsFoundAndListedAndReadArticlesAreRecorded() throws Exception {
		ApiServer.start();
		// Await.entry waits for the loader's callback and returns the entry passed to it.
		ArticleItem article = (ArticleItem) Await.entry(
				cb -> DataLoader.getInstance(context).getArticleById(106, cb));
		ArticleDataManager favs = ArticleDataManager.getInstance(context);
		assertFalse(favs.containFav(106, "u1"));
		favs.addFav(article, "u1");
		assertTrue(favs.containFav(106, "u1"));
		// The same article is not a favourite for another user.
		assertFalse(favs.containFav(106, "u2"));
		List<ArticleItem> list = favs.getUserFav("u1");
		assertEquals(1, list.size());
		assertEquals("春季衣橱的五件单品", list.get(0).getTitle());
		// The stored favourite keeps its picture list, so the first picture's URL survives the
		// round trip.
		assertEquals(article.getPicList().get(0).getUrl(), list.get(0).getPicList().get(0).getUrl());
		favs.deleteFav(106, "u1");
		assertFalse(favs.containFav(106, "u1"));

		HistoryManager history = HistoryManager.getInstance(context);
		history.addHistory(101);
		history.addHistory(106);
		// After adding 101 and then 106, the newest id, 106, comes first.
		assertEquals(106, (int) history.getReadArticleIds().get(0));
		assertTrue(history.getReadArticleIds().contains(101));
	}
}
