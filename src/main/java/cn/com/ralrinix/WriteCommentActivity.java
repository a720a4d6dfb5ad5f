/*
 * Screen for writing a comment on one card. onCreate reads the card id and the toast flag from the
 * launch extras, then wires the buttons. Complete refuses empty text; otherwise it builds a
 * ReplyRequest and hands it to CardService. The callback closes the screen with RESULT_OK and the
 * request attached only when the service answers with an OperationResult whose code is 0. Any
 * other answer leaves the screen open.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.OperationResult;
import cn.com.drararel.util.AppUtil;
import cn.com.ralrinix.api.CardService;
import cn.com.ralrinix.listener.DataCallback;
import cn.com.ralrinix.model.CommentData;
import cn.com.ralrinix.util.CopyTipHelper;

import java.util.Calendar;

/**
 * 发布评论的界面
 */
public class WriteCommentActivity extends SlateBaseActivity implements View.OnClickListener {
    /**
     * Result extra key under which the submitted ReplyRequest is returned to the caller.
     */
    public static final String COMMENT = "comment";
    /**card_id*/
    public static final String CARD_ID = "card_id";
    /**
     * Extra key for the toast flag; initData shows how a missing value is read.
     */
    public static final String IS_SHOW_TOAST = "is_show_toast";
    private Button cancelButton, completeButton;
    private EditText contentEdit;

    private TextView copyView;// 自动复制文字的提示

    private String cardId;// 评论的那个card的id
    private boolean showToast = true;

    private void initViews() {
        cancelButton = (Button) findViewById(R.id.write_comment_cancel);
        completeButton = (Button) findViewById(R.id.write_comment_complete);
        contentEdit = (EditText) findViewById(R.id.write_comment_content);
        copyView = (TextView) findViewById(R.id.write_comment_copy);
        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        contentEdit.requestFocus();
        new CopyTipHelper(this, contentEdit,
                copyView);
    }

    /**
     * With no extras at all, cardId stays null and showToast keeps its default of true. With
     * extras but no IS_SHOW_TOAST entry, getBoolean yields false, so toasts are turned off.
     */
    private void initData() {
        if (getIntent().getExtras() != null) {
            this.cardId = getIntent().getExtras().getString(CARD_ID);
            this.showToast = getIntent().getExtras().getBoolean(IS_SHOW_TOAST);
        }
    }

    @Override
    public String getActivityKey() {
        return WriteCommentActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * The transition is overridden on every close, including the close after a successful submit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.down_out);
    }

    public void submitComment() {
        final CommentData.ReplyRequest request = new CommentData.ReplyRequest();
        request.setContent(contentEdit.getText().toString());
        request.setUid(AppUtil.getUid(this));
        request.setCardId(cardId);
        // Seconds since the epoch, as a string: 12345678 ms becomes "12345".
        request.setTime("" + Calendar.getInstance().getTimeInMillis() / 1000);
        showProgress(true);
        CardService.getInstance(WriteCommentActivity.this).addComment(
                request, new DataCallback() {

                    @Override
                    public void setData(Entry data) {
                        showProgress(false);

                        // An answer of any other type only hides the progress indicator.
                        if (data instanceof OperationResult) {
                            if (((OperationResult) data).getCode() == 0) {
                                if (showToast)
                                    showToastResId(R.string.write_success);
                                Intent intent = new Intent();
                                intent.putExtra(COMMENT, request);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else if (showToast)
                                showToastResId(R.string.write_failed);
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.write_comment_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.write_comment_complete) {
            // Only the empty string is refused; text made only of whitespace is still submitted.
            if (!TextUtils.isEmpty(contentEdit.getText().toString()))
                submitComment();
            else
                showToast(getString(R.string.comment_not_allow_null_toast));

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initViews, whose findViewById calls need the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);
        initData();
        initViews();
    }
}
