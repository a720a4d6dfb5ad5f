package cn.com.obrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.util.ArticleActions;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.util.PageTransfer;
import cn.com.obrafen.views.adapter.IssueListAdapter;
import cn.com.obrafen.views.index.IndexListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The magazine issue list: three covers a row; a tap opens a downloaded issue in the reader, and
 * downloads and unpacks one not yet downloaded first.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueListTest extends ViewsTestBase {

    @Test
    public void coversPerRowAndTapOpensIssue() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndexListView issues = new IndexListView(activity);
        ListView list = issues.getRootView().findViewById(R.id.issue_list);
        issues.loadData(true, "0");
        waitFor(() -> list.getAdapter().getCount() > 0);
        // the stand-in has ten columns: four rows of three covers (the last holds one)
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.issuelist_rl_right).getVisibility());

        // an issue whose package is already unpacked opens at once in the reader
        String link = "http://127.0.0.1/issue/issue_2024_01.zip";
        assertTrue(new File(FileUtil.getPath(ArticleActions.getFolderName(link))).mkdirs());
        // an issue not yet downloaded: its package comes from the stand-in, is unpacked, then opens
        ((IssueListAdapter) list.getAdapter()).addTags(issues("issue_2024_01", link, "cat_news",
                System.getProperty("api.base") + "issue/cat_news.zip"));
        row = list.getAdapter().getView(3, null, list);
        row.findViewById(R.id.issuelist_rl_center).findViewById(R.id.issue_pic).performClick();
        assertEquals("issue_2024_01", openedTag(activity));

        row.findViewById(R.id.issuelist_rl_right).findViewById(R.id.issue_pic).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("cat_news", openedTag(activity));
        String unpacked = new String(Files.readAllBytes(new File(FileUtil.getPath("cat_news"),
                "cat_news.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(unpacked.contains("\"articleList\""));
    }

    private static TagInfoList issues(String... nameAndLink) {
        TagInfoList issues = new TagInfoList();
        for (int i = 0; i < nameAndLink.length; i += 2) {
            issues.getList().add(new TagInfoList.TagInfo(20, nameAndLink[i], "", 1, nameAndLink[i + 1],
                    "", "", 0, 0, 0, 0, 0, 1, "", new TagInfoList.AppProperty(),
                    new TagInfoList.IssueProperty(), new TagInfoList.ColumnProperty(), 0, 0));
        }
        return issues;
    }

    private static String openedTag(Activity activity) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        return ((PageTransfer.TransferArticle) opened.getSerializableExtra(PageTransfer.EXTRA))
                .getTagName();
    }
}
