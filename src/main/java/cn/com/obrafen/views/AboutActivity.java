/*
 * Builds its screen in code: a padded text view inside a scroll view shows the about text from
 * AtlasProvider's column config.
 */
package cn.com.obrafen.views;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.views.video.AtlasProvider;

/**
 * Shows the about text of the column list's template.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_title);
        TextView text = new TextView(this);
        int pad = getResources().getDimensionPixelSize(R.dimen.dp10);
        text.setPadding(pad, pad, pad, pad);
        text.setText(AtlasProvider.getInstance(this).getColumnConfig().getAbout());
        // The scroll view lets long about text scroll instead of being cut off at the screen edge.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
