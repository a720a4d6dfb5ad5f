/*
 * Base main screen that, on creation, registers itself as an observer of app data events, then
 * runs the subclass's data setup, a version check, a splash and routing of the launch intent
 * through ActivityRouter. Observer events of type 1 and 4 are turned into the abstract
 * login-success and logout hooks. The back key must be pressed twice within 3 seconds to go
 * through. A list of ArticleListener subscribers is told to refresh after an OK result for request
 * 100, or is handed a selection through notifyListeners. On release the router is released and the
 * app is exited.
 */
package cn.com.obrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.obrafen.listener.ArticleListener;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.startup.ActivityRouter;
import cn.com.obrafen.startup.ObservableEvent;
import cn.com.obrafen.startup.SplashLoader;
import cn.com.obrafen.util.UpdateChecker;
import cn.com.obrafen.widget.BaseView;
import cn.com.obrafen.widget.MainHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

// 工程的主界面
public abstract class CommonMainActivity extends BaseFragmentActivity
        implements Observer {
    /**
     * Whole seconds of the last back press that showed the exit toast; starting at 0 makes the
     * first press always show the toast.
     */
    private long lastBackPressSecond = 0;
    public static String currentTag = "";
    protected int currentIndex = -1;
    private List<ArticleListener> listeners = new ArrayList<ArticleListener>();

    protected abstract void initData();

    @Override
    protected void onRelease() {
        super.onRelease();
        ActivityRouter.getInstance(this).release();
        CommonApplication.exitApp2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData so that events raised during setup already reach update().
        CommonApplication.dataObservable.register(this, getActivityName());
        initData();
        checkUpdate();
        showSplash();
        handleIntent(getIntent()); //处理intent数据
    }

    // 检测是否有版本更新
    private void checkUpdate() {
        // The update check is skipped for the "googleplay" channel; cachedName must be non-null,
        // since equals is called on it.
        if (CommonApplication.cachedName.equals("googleplay")) return;
        new UpdateChecker(this, new UpdateChecker.UpdateCallback() {
            @Override
            public void onFinish() {
            }
        }).checkVersion();
    }

    // 显示splash
    private void showSplash() {
        SplashLoader splashLoader = new SplashLoader(this);
        splashLoader.load(AppValue.appInfo.getSplash(), false, 0);
        splashLoader.show();
    }

    protected abstract void onLogout();

    protected abstract void onLoginSuccess();

    public abstract void loadData();

    // 重新刷新数据
    @Override
    public void refreshData() {
        ActivityRouter.getInstance(this).refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按“返回”键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Only the first event of a press counts, so holding the key down does not exit.
            long currentSecond = System.currentTimeMillis() / 1000;
            // Example: toast shown at 100 s, next press at 102 s gives 2 < 3, so it falls through
            // to super and leaves; a press at 104 s shows the toast again and is consumed.
            if (currentSecond - lastBackPressSecond >= 3) {
                lastBackPressSecond = currentSecond;
                Toast.makeText(this, R.string.exit_app, 1000).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Non-Event arguments are ignored, and so are event types other than 1 and 4.
        if (!(arg instanceof ObservableEvent.Event)) return;
        switch (((ObservableEvent.Event) arg).type) {
            case 1:
                onLoginSuccess();
                break;
            case 4:
                onLogout();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 100 refreshes the listeners; all other results just
        // go to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            notifyListenersRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 通知 订阅者 刷新数据
    protected void notifyListenersRefresh() {
        // The list is iterated directly, so callbacks must not call addListener; a listener added
        // twice is notified twice.
        for (ArticleListener listener : listeners) {
            listener.onChanged();
        }
    }

    // 父类处理intent数据，如果不需要处理，子类可以不实现
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            ActivityRouter.getInstance(getContext()).route(intent, null);
        }
    }

    /**
     * 当tab切换的时候的处理
     */
    public void onTabChanged() {
    }

    /**
     * 当tab选中的时候，通知当前的view
     */
    public void selectTab(int position) {
        // Does nothing without a current view; positions other than 0, 1 and 2 are ignored.
        if (getCurrentView() != null) {
            if (position == 0) { // 第一个tab被选中
                getCurrentView().selectFirstTab();
            } else if (position == 1) { // 第二个tab被选中
                getCurrentView().selectSecondTab();
            } else if (position == 2) { // 第三个tab被选中
                getCurrentView().selectThirdTab();
            }
        }
    }

    public abstract MainHorizontalScrollView getHorizontalScrollView();

    public abstract BaseView getCurrentView();

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public abstract void showMessage(String msg);

    public void addListener(ArticleListener listener) {
        listeners.add(listener);
    }

    public void onDataChanged(String data, boolean hasNext) {
    }

    public void notifyListeners(String data) {
        for (ArticleListener listener : listeners) {
            listener.onSelect(data);
        }
    }
}
