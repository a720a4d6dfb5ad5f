/*
 * Settings screen that reads stored preferences into fields, shows them on two toggle switches and
 * writes each toggle change back through the same NetworkUtils helpers. It also shows the app
 * label and version, and builds a booking-status label from a stored status and time. Booking
 * details are fetched in the background so that the "get" row can open their URL. onCreate loads
 * settings before building views so the switches start in their stored state, and the booking
 * label is rebuilt again on every resume.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.com.obrafen.config.AppConfig;
import cn.com.obrafen.util.NetworkUtils;
import cn.com.obrafen.widget.BookWebLauncher;
import cn.com.obrafen.widget.EvaSwitchBar;
import cn.com.drararel.model.Entry;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.BookItem;
import common.base.util.time.DateFormatter;

import java.io.File;

/**
 * 设置
 */
public class SettingActivity extends Activity
                implements View.OnClickListener,
                EvaSwitchBar.OnSwitchChangeListener {
    private Context context;

    /**
     * These defaults of true are replaced in loadSettings before initViews reads them to set the
     * switches.
     */
    private boolean autoLoop = true;
    private boolean wifiAutoVideo = true;
    private boolean iweeklyEnabled = true;
    /**
     * Set only by refreshBookText: false while a booking status of "1" is stored, true otherwise.
     */
    private boolean canBook = true;// 是否可预约

    private TextView versionText;

    private EvaSwitchBar autoLoopSwitch, wifiAutoVideoSwitch;
    private TextView bookText;
    /**
     * Stays null until the fetchBookInfo callback delivers a result, and openBook does nothing
     * while it is null.
     */
    private BookItem bookDetail;// 书店详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Order matters: loadSettings must come first, or initViews would set the switches from
        // the default true values.
        loadSettings();
        initViews();
        loadBookData();
    }

    /**
     * 加载设置信息
     */
    private void loadSettings() {
        // These helpers are the same ones onSwitchChanged writes to, so the screen shows what was
        // last toggled.
        autoLoop = NetworkUtils.isAutoLoop(this);
        wifiAutoVideo = NetworkUtils.isWifiAutoPlayVideo(this);
        iweeklyEnabled = NetworkUtils.isIweeklyEnabled(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
    	// 20 为 iweekly 的应用 id
    	if (AppConfig.getAppId() == 20){
    		// For that app id the row with this id is removed from the layout, not just hidden.
    		findViewById(R.id.setting_iweekly_gone).setVisibility(View.GONE);
    	}
    	findViewById(R.id.setting_back).setOnClickListener(this);
        bookText = (TextView) findViewById(R.id.setting_book_single);
        bookText.setOnClickListener(this);
        // bookText must be assigned before this call because refreshBookText writes to it.
        refreshBookText();
        findViewById(R.id.setting_get_book_single).setOnClickListener(this);

        findViewById(R.id.setting_auto_loop).setOnClickListener(this);
        findViewById(R.id.setting_wifi_auto_vedio).setOnClickListener(this);
        findViewById(R.id.settings_recommend).setOnClickListener(this);
        findViewById(R.id.nomal_question).setOnClickListener(this);

        /******** 设置版本version *********/
        versionText = (TextView) findViewById(R.id.setting_version);
        showVersion();
        autoLoopSwitch = (EvaSwitchBar) findViewById(R.id.auto_loop_switch);
        // Both switches get their initial state before the change listeners are attached at the
        // end of this method.
        autoLoopSwitch.setChecked(autoLoop);
        wifiAutoVideoSwitch = (EvaSwitchBar) findViewById(R.id.wifi_auto_vedio_switch);
        wifiAutoVideoSwitch.setChecked(wifiAutoVideo);
        autoLoopSwitch.setOnChangeListener(this);
        wifiAutoVideoSwitch.setOnChangeListener(this);
    }

    /**
     * 得到预约信息
     */
    private void loadBookData() {
        // Uid and token come from the drararel NetworkUtils, not the obrafen one imported above;
        // the callback stores the result cast to BookItem.
        CardService.getInstance(this).fetchBookInfo(
                        cn.com.drararel.util.NetworkUtils.getUid(this),
                        cn.com.drararel.util.NetworkUtils.getToken(this),
                        new DataCallback() {

                            @Override
                            public void setData(Entry result) {
                                bookDetail = (BookItem) result;
                            }
                        });
    }

    /**
     * 设置预约文字提示
     */
    private void refreshBookText() {
        // Worked cases: status "1" with time 0 shows book_already_no_time; status "1" with a
        // nonzero time fills book_already with the formatted time; any other status shows the
        // plain book text and allows booking.
        if (cn.com.drararel.util.NetworkUtils.getBookStatus(this).equals("1")) {
            if (cn.com.drararel.util.NetworkUtils.getBookTime(this) == 0) {
                bookText.setText(R.string.book_already_no_time);
            } else {
                // The book_already string must hold one format placeholder, which receives
                // DateFormatter.formatTime of the stored time.
                String text = String.format(getString(R.string.book_already),
                                DateFormatter.formatTime(cn.com.drararel.util.NetworkUtils.getBookTime(this)));
                bookText.setText(text);
            }

            canBook = false;
        } else {
            bookText.setText(R.string.book);
            canBook = true;
        }
    }

    /**
     * 展示当前版本号
     */
    private void showVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // For example, a label "App" and versionName "2.1" give "App 2.1".
            String infoText = info.applicationInfo.loadLabel(pm).toString()
                            + " "
                            + info.versionName;
            // Any nonzero AppConfig.mode adds the test-build suffix to the label.
            if (AppConfig.mode != 0) {
                infoText += "（测试版）";
            }
            // If the package lookup throws, the version text keeps its layout default.
            versionText.setText(infoText);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * 一切操作
     */
    @Override
    public void onClick(View v) {
        // Each click is routed by the clicked view's id, so a new row needs both a listener in
        // initViews and a branch here.
        if (v.getId() == R.id.setting_book_single) {
            /** 预约 **/
            if (canBook) {
            }

        } else if (v.getId() == R.id.setting_get_book_single) {
            /** 领取 **/
            openBook();
        } else if (v.getId() == R.id.setting_auto_loop) {
            /** 自动轮播 **/

        } else if (v.getId() == R.id.setting_wifi_auto_vedio) {
            /** 无线网自动播放视频 **/
        } else if (v.getId() == R.id.settings_recommend) {
            /** 推荐此应用 **/
            shareRecommend();
        } else if (v.getId() == R.id.nomal_question) {
            /** 常见问题 **/
        } else if (v.getId() == R.id.setting_back) {
            /** 回退 **/
            finish();
        }
    }

    /**
     * 预约书籍
     */
    private void openBook() {
        // Without a stored user the tap opens LoginActivity instead; with a user, the page opens
        // only once bookDetail has arrived.
        if (cn.com.drararel.util.NetworkUtils.getUser(this) != null) {
            if (bookDetail != null) {
                new BookWebLauncher(this,bookDetail.getUrl());
            }
        } else {
            startActivity(new Intent(getApplicationContext(),
                            LoginActivity.class));
        }
    }

    /**
     * 推荐分享
     */
    private void shareRecommend() {
        // The message/rfc822 type steers the send intent toward email apps, and the HTML text
        // resource is converted to styled text first.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.preference_recommend_subject));
        intent.putExtra(Intent.EXTRA_TEXT,
                        Html.fromHtml(getString(R.string.preference_recommend_text)));
        startActivity(intent);
    }

    /**
     * 返回时activity动画
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Both animations are applied on every pause, including the finish triggered by the back
        // row.
        overridePendingTransition(R.anim.hold, R.anim.down_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The booking label is read again from storage each time the screen returns, for example
        // after LoginActivity or the booking page closes.
        refreshBookText();
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        try {
            // The app's cache directory is removed with all its contents, and any exception is
            // printed instead of thrown.
            File file = context.getCacheDir();
            if (file != null && file.isDirectory()) {
                deleteDir(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件夹及其子文件
     */
    private boolean deleteDir(File dir) {
        // The walk is depth-first, so children are deleted before their directory; the first
        // failed delete returns false and leaves the remaining entries in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // A plain file skips the loop and is deleted directly; a directory reaches here only after
        // all its children are gone.
        return dir.delete();
    }

    @Override
    public void onSwitchChanged(EvaSwitchBar switchBar, boolean isChecked) {
        // Only these two switch ids are saved; a change from any other switch is ignored.
        if (switchBar.getId() == R.id.auto_loop_switch) {
            NetworkUtils.setAutoLoop(this, isChecked);
        } else if (switchBar.getId() == R.id.wifi_auto_vedio_switch) {
            NetworkUtils.setWifiAutoPlayVideo(this, isChecked);
        }
    }

}
