/*
 * Screen for posting a new card, optionally also shared to Weibo. onCreate creates the Weibo API,
 * sets up the views and then calls handleIntent. handleIntent fills the editor from shared text
 * and pulls out an article id given as a leading "{:id:}" marker. Complete sends a CardItem
 * through CardService. handleAddResult then shares to Weibo if the toggle is on, refreshes the
 * login when the user syncs, and closes the screen. The toggle state lives in weiboSelected and is
 * changed both by clicks and by the auth listener.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.util.weibo.WeiboApi;
import cn.com.obrafen.util.weibo.WeiboAuth;
import cn.com.obrafen.util.weibo.WeiboAuthListener;
import cn.com.obrafen.util.weibo.WeiboShareListener;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.drararel.util.AppUtil;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.CardList;
import cn.com.obrafen.config.AppConfig;
import cn.com.ralrinix.util.CopyTipHelper;
import cn.com.ralrinix.util.LoginHelper;

import java.util.Calendar;

/**
 * 发布消息界面
 */
public class WriteNewCardActivity extends SlateBaseActivity implements View.OnClickListener {
    /**
     * 判断发布是从什么途径而来
     */
    public static final String INTENT_FROM = "intent_from";
    /**
     * 分享过来的数据标识 "{:" :} 内为articleId
     */
    public static final String FROM_SHARE = "share_data";
    /**
     * Same key text as FROM_SHARE; handleIntent reads the shared content from this key once the
     * INTENT_FROM extra equals "share_data".
     */
    public static final String SHARE_DATA = "share_data";

    /**
     * Kept for LoginHelper after a successful post.
     */
    private Context context;
    private Button cancelButton, completeButton;
    private EditText contentEdit;

    private WeiboAuth weiboShare;// 微博分享
    private WeiboApi weiboApi;
    private ImageView shareWeiboView;// 分享到微博的图标
    private TextView shareWeiboText;// 分享到新浪微博的字样
    /**
     * Read by handleAddResult: when true, the posted text is also sent to Weibo.
     */
    private boolean weiboSelected = false;// 是否选中分享到微博

    private TextView copyView;// 自动复制文字的提示
    private CopyTipHelper copyTipHelper;
    private TextView copyArticleView;// 自动分享文章的提示

    /**
     * Set only by handleIntent from a leading "{:id:}" marker; a later share without the marker
     * resets it.
     */
    private String articleId;// 分享那篇文章的评论评论的文章的id

    private void initViews() {
        cancelButton = (Button) findViewById(R.id.write_card_cancel);
        completeButton = (Button) findViewById(R.id.write_card_complete);
        contentEdit = (EditText) findViewById(R.id.write_card_content);
        shareWeiboView = (ImageView) findViewById(R.id.share_to_weibo);
        shareWeiboText = (TextView) findViewById(R.id.write_card_text_share_weibo);
        copyView = (TextView) findViewById(R.id.write_card_copy);
        copyArticleView = (TextView) findViewById(R.id.write_card_copy_article);
        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        shareWeiboView.setOnClickListener(this);
        // The Weibo controls appear only when the user's share setting is 1. Otherwise weiboShare
        // is never created and weiboSelected stays false, so no Weibo share happens.
        if (SlateApplication.userInfo.getShareWeibo() != 1) {
            shareWeiboText.setVisibility(View.GONE);
            shareWeiboView.setVisibility(View.GONE);
        } else {
            weiboShare = new WeiboAuth(this);
            // The toggle starts selected only if a Weibo user is stored and weiboApi holds a
            // non-empty token. weiboApi must already be set, which onCreate does before it calls
            // initViews.
            if (NetworkUtils.getWeiboUser(this) != null
                    && !TextUtils.isEmpty(weiboApi.getToken())) {
                shareWeiboView.setImageResource(R.drawable.img_weibo_select);
                weiboSelected = true;
            }
            weiboShare.setAuthListener(new WeiboAuthListener() {

                @Override
                public void onAuth(boolean isLogin) {
                    // A failed login only resets the icon; weiboSelected is left as it was.
                    if (isLogin) {
                        shareWeiboView
                                .setImageResource(R.drawable.img_weibo_select);
                        weiboSelected = true;
                    } else {
                        shareWeiboView
                                .setImageResource(R.drawable.img_weibo_normal);
                    }
                }
            });
        }
        // Stored because showCopiedTip later asks it to show its tip again.
        copyTipHelper = new CopyTipHelper(this, contentEdit,
                copyView);
    }

    /**
     * 发布卡片
     */
    private void submitCard() {
        final CardList.CardItem card = new CardList.CardItem();
        card.setUid(AppUtil.getUid(this));
        card.setAppId(AppConfig.getAppId());
        // Seconds since the epoch: 12345678 ms becomes "12345".
        String time = "" + Calendar.getInstance().getTimeInMillis() / 1000;
        card.setTime(time);
        card.setContent(contentEdit.getText().toString());
        // articleId is null unless the share intent carried a marker.
        card.setArticleId(ListUtils.toInt(articleId));

        showProgress(true);
        CardService.getInstance(WriteNewCardActivity.this).addCard(card,
                new DataCallback() {

                    @Override
                    public void setData(Entry data) {
                        showProgress(false);
                        handleAddResult(data);
                    }
                });
    }

    /**
     * Sends the editor's current text. The outcome arrives later as a toast, after handleAddResult
     * has already called finish.
     */
    private void shareToWeibo() {
        weiboApi.sendText(contentEdit.getText().toString(),
                new WeiboShareListener() {

                    @Override
                    public void onFailed(String msg) {
                        showToastResId(R.string.Weibo_Share_Error);
                    }

                    @Override
                    public void onSuccess(String response) {
                        showToastResId(R.string.Weibo_Share_Success);
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.down_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.write_card_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.write_card_complete) {
            if (!TextUtils.isEmpty(contentEdit.getText().toString()))
                submitCard();
            else
                showToastResId(R.string.card_not_allow_null_toast);
        } else if (v.getId() == R.id.share_to_weibo) {
            // weiboSelected is flipped after this block, except in the branch that only starts a
            // login; that result arrives through the auth listener.
            if (weiboSelected) {// 从选中到不选中
                shareWeiboView.setImageResource(R.drawable.img_weibo_normal);
            } else {// 从不选中到选中
                if (!weiboShare.isLogin()) {// 未登录
                    weiboShare.login();
                    return;
                } else {
                    shareWeiboView.setImageResource(R.drawable.img_weibo_select);
                }
            }
            weiboSelected = !weiboSelected;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_card);
        context = this;
        weiboApi = WeiboApi.getInstance(this);
        initViews();
        handleIntent(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of Back closes the screen without setting a result, so the caller gets
        // Activity's default RESULT_CANCELED unless a result was set earlier.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A share sent to an already open instance replaces the editor text and the article id in the
     * same way as at creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 有articleid的显示重新复制操作
     */
    private void showCopiedTip(String content) {

        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(contentEdit.getText().toString());
        contentEdit.selectAll();
        copyArticleView.setVisibility(View.VISIBLE);
        copyView.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                copyArticleView.setVisibility(View.GONE);
                copyView.setVisibility(View.VISIBLE);
                copyTipHelper.showCopyTip(true);
            }
        }, 2000);
    }

    @Override
    public String getActivityKey() {
        return WriteNewCardActivity.class.getName();
    }

    /**
     * Runs only when INTENT_FROM equals "share_data". The marker is taken out only when the
     * trimmed text starts with "{:" and has ":}" at index 2 or later. "{:42:}Hello" gives
     * articleId "42" and text "Hello"; "Hi {:42:}" is kept whole with articleId null. "{::}x"
     * gives an empty id, so the copy tip is not shown.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null
                && "share_data".equals(intent.getStringExtra(INTENT_FROM))) {
            String content = intent.getStringExtra(SHARE_DATA);
            articleId = null;
            if (!TextUtils.isEmpty(content)) {
                content = content.trim();
                if (content.contains("{:") && content.indexOf(":}", 2) >= 2
                        && content.indexOf("{:") == 0) {
                    articleId = content.substring(2, content.indexOf(":}", 2));
                    // replace removes every occurrence of the marker, not just the leading one.
                    content = content.replace("{:" + articleId + ":}", "");
                }
                contentEdit.setText(content);
                if (!TextUtils.isEmpty(articleId)) {
                    showCopiedTip(content);
                }
            }
        }
    }

    /**
     * Every path closes the screen. Only code 0 sets RESULT_OK, shares to Weibo when selected,
     * refreshes the login when the user's sync setting is 1 and shows the success toast. A
     * non-zero code shows the failure toast, and a null or other answer closes without a toast.
     */
    private void handleAddResult(Entry data) {
        if (data != null && data instanceof OperationResult) {
            if (((OperationResult) data).getCode() == 0) {
                setResult(Activity.RESULT_OK);
                if (weiboSelected)
                    shareToWeibo();
                if (SlateApplication.userInfo.getSyncUser() == 1)
                    LoginHelper.getInstance(context)
                            .refreshLogin(null, true);
                showToastResId(R.string.card_add_success);
                finish();
            } else {
                showToastResId(R.string.card_add_failed_toast);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
