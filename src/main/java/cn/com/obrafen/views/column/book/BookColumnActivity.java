/*
 * Shows a column's name above its cover in a vertical layout built in code, from the TagInfo
 * passed as the "book_deatail" intent extra. Without that extra the screen still opens, with an
 * empty title and no image.
 */
package cn.com.obrafen.views.column.book;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.video.ArticleHelper;

/**
 * A column of the bookshelf not yet booked: its name and cover.
 */
public class BookColumnActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TagInfoList.TagInfo info = (TagInfoList.TagInfo) getIntent()
                .getSerializableExtra("book_deatail");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(20);
        ImageView cover = new ImageView(this);
        cover.setAdjustViewBounds(true);
        // Name and cover both go through ArticleHelper, the same helper the grid cells use for
        // column names.
        if (info != null) {
            title.setText(ArticleHelper.columnName(info));
            ArticleHelper.loadCover(this, info, cover);
        }
        root.addView(title);
        root.addView(cover);
        setContentView(root);
    }
}
