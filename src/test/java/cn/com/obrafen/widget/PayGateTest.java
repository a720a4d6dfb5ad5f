/*
 * Checks the pay overlay on an article page. page builds an ArticleDetailItem through an anonymous
 * subclass whose two callbacks do nothing, then feeds it an article parsed from JSON with the
 * given property.level. With SlateApplication.pendingRequestCode at 1, level 1 shows
 * default_pay_view and a click on it starts PayActivity, while level 0 leaves it GONE. tearDown
 * puts the static code back to 0 so it does not carry into other tests.
 */
package cn.com.obrafen.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.com.drararel.SlateApplication;
import cn.com.obrafen.PayActivity;
import cn.com.obrafen.R;
import cn.com.obrafen.model.ArticleItem;

@RunWith(RobolectricTestRunner.class)
public class PayGateTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity, which also receives
     * the started PayActivity intent.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        SlateApplication.pendingRequestCode = 0;
    }

    private ArticleDetailItem page(int level) {
        ArticleDetailItem page = new ArticleDetailItem(activity, false) {
            public void onLinkParsed(List<String> imageUrls, String content, List<String> smallTextArray) {
            }

            public void setBackGroundRes(ImageView iv) {
            }
        };
        page.setData(new Gson().fromJson("{\"articleId\":5,\"weburl\":\"http://127.0.0.1:9/a.html\","
                + "\"property\":{\"level\":" + level + "}}", ArticleItem.class));
        return page;
    }

    @Test
    public void anUnpaidPaidArticleShowsThePayViewWhichOpensPayment() {
        // Set before page() so the value is already in place when setData runs.
        SlateApplication.pendingRequestCode = 1;
        View payView = page(1).findViewById(R.id.default_pay_view);
        assertEquals(View.VISIBLE, payView.getVisibility());
        payView.performClick();
        assertEquals(PayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A free article (level 0) built on the same activity keeps the pay view GONE.
        assertEquals(View.GONE, page(0).findViewById(R.id.default_pay_view).getVisibility());
    }
}
