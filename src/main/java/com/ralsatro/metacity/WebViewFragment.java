package com.ralsatro.metacity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import c.a.a.f.a_2;

import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.widget.CommonWebView;

public class WebViewFragment extends Fragment {

    /**
     * The bundle supplies tagName, ename, openUrl, hasTitle, showTitle and a serializable "share"
     * item.
     */
    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.m(bundle);
        return fragment;
    }

    private CommonWebView webView;
    private Bundle arguments;
    private String tagName;
    private String englishName;
    private String openUrl;
    public boolean hasTitle;
    public String showTitle;
    public SubscribeOrderList.SubscribeColumn.ShareItem shareItem;

    /**
     * Like pauseWeb and resumeWeb, usable only after onCreateView has created webView; before that
     * the field is null.
     */
    public boolean canGoBack() {
        return webView.canGoBackward();
    }

    public void pauseWeb() {
        webView.onPause();
    }

    public void resumeWeb() {
        webView.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a_2.c();
    }

    @Override
    public void b(@Nullable Bundle savedInstanceState) {
        super.b(savedInstanceState);
        a_2.c();
    }

    @Override
    public void c(@Nullable Bundle savedInstanceState) {
        a_2.c();
        super.c(savedInstanceState);
        arguments = k();
        tagName = arguments.getString("tagName");
        englishName = arguments.getString("ename");
        openUrl = arguments.getString("openUrl");
        // getBoolean yields false when "hasTitle" is absent; missing string and share entries stay
        // null.
        hasTitle = arguments.getBoolean("hasTitle");
        showTitle = arguments.getString("showTitle");
        shareItem = (SubscribeOrderList.SubscribeColumn.ShareItem) arguments.getSerializable("share");
    }

    @Override
    public void d0() {
        super.d0();
        a_2.c();
    }

    @Override
    public void f0() {
        super.f0();
        a_2.c();
    }

    @Override
    public void g0() {
        super.g0();
        a_2.c();
    }

    @Override
    public void h0() {
        super.h0();
        a_2.c();
    }

    @Override
    public void i0() {
        super.i0();
        a_2.c();
    }

    @Override
    public void j0() {
        super.j0();
        a_2.c();
    }

    @Override
    public void k0() {
        super.k0();
        a_2.c();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a_2.c();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        a_2.c();
        // Uses the container's context, so the fragment must be added into a parent view; a null
        // container throws here.
        webView = new CommonWebView(container.getContext(), false);
        // A missing or empty openUrl leaves a blank web view.
        if (!TextUtils.isEmpty(openUrl)) {
            webView.loadUrl(openUrl);
        }
        return webView;
    }
}
