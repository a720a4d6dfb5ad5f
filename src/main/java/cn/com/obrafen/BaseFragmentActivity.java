package cn.com.obrafen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.com.drararel.SlateBaseFragmentActivity;

/**
 * Base of the screens that switch fragments (the main screen).
 */
public abstract class BaseFragmentActivity extends SlateBaseFragmentActivity {

    public String getActivityName() {
        return getClass().getName();
    }

    @Override
    public String getActivityKey() {
        return getActivityName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Tags of the fragments the screen switches between; none by default.
     */
    @Override
    public String[] getFragmentTags() {
        return null;
    }

    /**
     * Loads the screen's data again.
     */
    public void refreshData() {
    }

    /**
     * Called when the screen is destroyed, after it left the registry.
     */
    protected void onRelease() {
    }

    @Override
    protected void releaseActivity() {
        super.releaseActivity();
        onRelease();
    }

    public void showLoading(boolean loading) {
        showProgress(loading);
    }

    /**
     * Lays the content under a transparent status bar, after setContentView.
     */
    protected void setupViews() {
        setTransparentStatusBar(this);
    }

    /**
     * Moves the screen's title bar (id title_bar) by offset pixels, e.g. up while a list scrolls.
     */
    public void setHeaderOffset(int offset) {
        View header = findViewById(R.id.title_bar);
        if (header != null) {
            header.setTranslationY(offset);
        }
    }
}
