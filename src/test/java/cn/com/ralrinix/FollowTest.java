/*
 * Checks following from the recommendation page against the local ApiServer. One user follows
 * another through the row checkbox, then everyone left through follow-all, and the counts are read
 * back from the server's friends and fans lists. A second case checks that follow-all with nobody
 * listed keeps the page open.
 */
package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.drararel.model.ArticleInfo;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.model.RecommendUserList;
import cn.com.ralrinix.widget.RecommendUserPage;

@RunWith(RobolectricTestRunner.class)
public class FollowTest extends UserCenterTestBase {

	/**
	 * Returns the size of the list the server sends for uid and list type, asked for with the
	 * fixed arguments "0" and -1.
	 */
	private int count(String uid, int type) throws InterruptedException {
		RecommendUserList list = (RecommendUserList) await(
				l -> CardService.getInstance(app).getRecommendUsers(uid, type, "0", -1, app, l));
		return list.getList().size();
	}

	/**
	 * Wraps count so it fits the BooleanSupplier that waitFor takes, which cannot throw
	 * InterruptedException; that checked exception comes back as a RuntimeException.
	 */
	private int friends(ArticleInfo user) {
		try {
			return count(user.getUid(), RecommendUserPage.TYPE_FRIENDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void followOneThenFollowAll() throws Exception {
		ArticleInfo b = registerAndLogin("13800000021", "pass21");
		registerAndLogin("13800000022", "pass22");
		// Registered last, a is the user saved as logged in, so the page recommends the other two
		// users.
		ArticleInfo a = registerAndLogin("13800000023", "pass23");

		Intent intent = new Intent(app, RecommendUserActivity.class).putExtra("page_type", RecommendUserPage.TYPE_RECOMMEND);
		RecommendUserActivity page = Robolectric.buildActivity(RecommendUserActivity.class, intent).setup().get();
		ListView list = (ListView) page.findViewById(R.id.recommend_user_list_view);
		// A child view must exist before the next line reaches for the first data row, which sits
		// after any header views.
		waitFor(() -> list.getChildCount() > 0 && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.recommend_checkbox).performClick();
		// One checkbox click follows one user, so a's friends go from 0 to 1.
		waitFor(() -> friends(a) == 1);

		page.findViewById(R.id.button_follow_all).performClick();
		// Follow-all adds the remaining recommended user, taking a's friends from 1 to 2. Since a
		// follows b either way, b then has exactly one fan.
		waitFor(() -> friends(a) == 2);
		assertEquals(1, count(b.getUid(), RecommendUserPage.TYPE_FANS));
	}

	@Test
	public void followAllWithNobodyRecommendedStaysOnThePage() throws Exception {
		registerAndLogin("13800000024", "pass24");
		Intent intent = new Intent(app, RecommendUserActivity.class).putExtra("page_type", RecommendUserPage.TYPE_RECOMMEND);
		RecommendUserActivity page = Robolectric.buildActivity(RecommendUserActivity.class, intent).setup().get();
		// The tip shows once the empty recommendation answer has arrived, so the click below acts
		// on an empty list.
		waitFor(() -> page.findViewById(R.id.no_friend_tip).getVisibility() == android.view.View.VISIBLE);
		page.findViewById(R.id.button_follow_all).performClick();
		assertEquals(false, page.isFinishing());
	}
}
