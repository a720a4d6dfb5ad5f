/*
 * Displays a web page in a tab. Each view creation inflates the layout and loads a fixed address
 * into the web view. Once a view exists, the root view is shown or hidden to follow the
 * user-visible hint.
 */
package com.ralsatro.metacity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.index.IndexColumnItem;
import cn.com.obrafen.widget.CommonWebView;

import com.ralsatro.metacity.util.GlTextureManager;

import java.util.List;

import lib.ui.refresh.RefreshHelper;

public class NownessFragment extends Fragment {

    private View rootView;
    private ViewPager viewPager;
    private CommonWebView webView;

    private List<TagInfoList.TagInfo> tagInfos;
    private IndexColumnItem tagView;
    private LinearLayout contentLayout;
    private GlTextureManager extraHolder;
    private RefreshHelper refreshHelper;
    private long lastUpdateTime;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView there is no view to change, so only the superclass gets the hint.
        if (getView() != null) {
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nowness, container, false);
        webView = (CommonWebView) rootView.findViewById(R.id.nowness_webview);
        // The page is loaded again whenever the view is recreated, because a new web view is
        // inflated each time.
        webView.loadUrl(" https://www.nowness.cn/");
        return rootView;
    }
}
