/*
 * Hosts a SquareView as the whole screen. Results from activities started while this screen is
 * open are handed to that view. onCreate must run first, since homePageView is only assigned in
 * initView.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.drararel.SlateBaseActivity;
import cn.com.ralrinix.widget.SquareView;

/**
 * 我的观点 页面
 * 
 * 
 */
public class MyHomePageActivity extends SlateBaseActivity {

	private SquareView homePageView;
	@Override
	public String getActivityKey() {
		return MyHomePageActivity.class.getName();
	}
	
    /**
     * 初始化页面布局、数据
     */
	
    private void initView(){
    	homePageView = new SquareView(this);
    	setContentView(homePageView.getRootView());
    }
    
    /**
     * 处理从其他Activity跳转过来的事件
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only RESULT_OK results are passed on to the view. Cancelled or other result codes are
    	// dropped here, whatever the request code.
    	if (resultCode == Activity.RESULT_OK) {
            homePageView.onActivityResult(requestCode, resultCode, data);
    	}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    
	@Override
	public Activity getActivity() {
		return this;
	}
}
