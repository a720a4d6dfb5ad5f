package cn.com.obrafen.views;

import android.content.Intent;

import cn.com.drararel.SlateApplication;

/**
 * The reader opened from a push message: leaving it goes to the main screen when the app was
 * not running behind it.
 */
public class PushArticleActivity extends ArticleActivity {

    @Override
    protected void closeArticle() {
        if (isTaskRoot() && SlateApplication.mainActivityClass != null) {
            startActivity(new Intent(this, SlateApplication.mainActivityClass));
        }
        super.closeArticle();
    }
}
