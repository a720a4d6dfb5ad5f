package cn.com.obrafen;

import android.app.Activity;
import android.content.Intent;

import cn.com.obrafen.model.AppValue;
import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.ListUtils;

/**
 * Base of the app's plain screens: registers under its name, and restarts the app from its first
 * screen when the process came back without the loaded columns.
 */
public abstract class BaseActivity extends SlateBaseActivity {

    /**
     * The key the screen is registered under; one screen per name is kept.
     */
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

    /**
     * Loads the screen's data again (after a retry tap or a change of account).
     */
    public void reloadData() {
    }

    /**
     * Called when a screen that shows an ad finds none to show.
     */
    public void onAdvEmpty() {
    }

    public void initData() {
    }

    /**
     * The columns load at start; when they are missing the process was restarted by the system in
     * the middle of the app, so the first screen is opened again and true returned.
     */
    protected boolean needsRestart(Class<?> firstScreen) {
        if (ListUtils.isNotEmpty(AppValue.ensubscriptColumnList.getList())) {
            return false;
        }
        Intent intent = new Intent(this, firstScreen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        return true;
    }
}
