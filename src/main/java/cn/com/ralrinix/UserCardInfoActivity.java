/*
 * Shows a user card built from an ArticleInfo passed in the intent's "USER" extra. The user is
 * read first and the UserCardView is then built and used as the content view. Successful activity
 * results are passed on to that view.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.model.ArticleInfo;
import cn.com.ralrinix.widget.UserCardView;

/**
 * 用户名片页
 */
public class UserCardInfoActivity extends SlateBaseActivity {
    private UserCardView userCardView;
    private ArticleInfo user;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are forwarded; cancelled or failed results are dropped.
        if(resultCode == RESULT_OK)userCardView.onActivityResultHandled(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadUser must run first because initCardView needs the user to build the card.
        loadUser();
        initCardView();
    }

    private void initCardView(){
        // Without a user no content view is set, so the screen stays empty.
        if(user==null)return;
        userCardView = new UserCardView(this,user);
        setContentView(userCardView.getContentView());
    }
    private void loadUser(){
        if(getIntent().getExtras()!=null){
            // The extra is read only when the intent has extras, and it is cast to ArticleInfo.
            user = (ArticleInfo) getIntent().getSerializableExtra("USER");
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getActivityKey() {
        return UserCardInfoActivity.class.getName();
    }
}
