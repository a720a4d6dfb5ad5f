package cn.com.obrafen.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

/**
 * The magazine issue list: three covers a row; a tap on a downloaded issue opens it in the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IssueListTest extends ViewsTestBase {

    @Test
    public void coversPerRowAndTapOpensIssue() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndexListView issues = new IndexListView(activity);
        ListView list = issues.getRootView().findViewById(R.id.issue_list);
        issues.loadData(true, "0");
        waitFor(() -> list.getAdapter().getCount() > 0);
        // the stand-in has six columns: two rows of three covers
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.issuelist_rl_right).getVisibility());

        // an issue whose package is already unpacked opens at once in the reader
        String link = "http://127.0.0.1/issue/issue_2024_01.zip";
        TagInfoList issue = new TagInfoList();
        issue.getList().add(new TagInfoList.TagInfo(20, "issue_2024_01", "", 1, link, "", "", 0, 0,
                0, 0, 0, 1, "", new TagInfoList.AppProperty(), new TagInfoList.IssueProperty(),
                new TagInfoList.ColumnProperty(), 0, 0));
        assertTrue(new File(FileUtil.getPath(ArticleActions.getFolderName(link))).mkdirs());
        ((IssueListAdapter) list.getAdapter()).addTags(issue);
        row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.issuelist_rl_left).findViewById(R.id.issue_pic).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        PageTransfer.TransferArticle args = (PageTransfer.TransferArticle) opened
                .getSerializableExtra(PageTransfer.EXTRA);
        assertEquals("issue_2024_01", args.getTagName());
    }
}
