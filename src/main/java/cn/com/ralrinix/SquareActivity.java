/*
 * Hosts a SquareView2 as its whole content, creating it in onCreate and passing successful
 * activity results on to it. getActivity and getActivityKey give SlateBaseActivity this instance
 * and the class name.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.drararel.SlateBaseActivity;
import cn.com.ralrinix.widget.SquareView2;

public class SquareActivity extends SlateBaseActivity{

    private SquareView2 squareView;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the view; any other result code is dropped.
        if(resultCode == RESULT_OK)squareView.onActivityResultHandled(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    private void initView(){
        squareView = new SquareView2(this);
        setContentView(squareView.getRootView());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getActivityKey() {
        return SquareActivity.class.getName();
    }
}
