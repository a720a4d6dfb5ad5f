/*
 * Shows one page in a CommonWebView whose life is tied to the fragment's view. onCreate copies the
 * arguments into fields, and onCreateView creates a new web view and loads openUrl when it is
 * non-empty. onDestroyView removes that view from its parent, destroys it and clears the field, so
 * a later onCreateView builds a fresh one. Each lifecycle callback shown also calls
 * MethodTracer.trace.
 */
package com.ralsatro.metacity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import common.app.debug.trace.MethodTracer;

import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.widget.CommonWebView;

public class WebViewFragment extends Fragment {

    /**
     * onCreate reads the "tagName", "ename", "openUrl", "hasTitle", "showTitle" and "share" keys
     * from this bundle, and the bundle itself must not be null.
     */
    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private CommonWebView webView;
    private Bundle arguments;
    private String tagName;
    private String englishName;
    private String openUrl;
    /**
     * Public so other code can read them. They are set in onCreate: hasTitle is false when the key
     * is absent, and showTitle and shareItem are null.
     */
    public boolean hasTitle;
    public String showTitle;
    public SubscribeOrderList.SubscribeColumn.ShareItem shareItem;

    /**
     * Like resumeWeb, usable only after onCreateView has created webView; before that and after
     * onDestroyView the field is null (pauseWeb then does nothing).
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void pauseWeb() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resumeWeb() {
        webView.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MethodTracer.trace();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MethodTracer.trace();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MethodTracer.trace();
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        tagName = arguments.getString("tagName");
        englishName = arguments.getString("ename");
        openUrl = arguments.getString("openUrl");
        hasTitle = arguments.getBoolean("hasTitle");
        showTitle = arguments.getString("showTitle");
        shareItem = (SubscribeOrderList.SubscribeColumn.ShareItem) arguments.getSerializable("share");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MethodTracer.trace();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MethodTracer.trace();
        // The view is detached before destroy(), and the field is nulled so pauseWeb skips it
        // afterwards.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MethodTracer.trace();
    }

    @Override
    public void onPause() {
        super.onPause();
        MethodTracer.trace();
    }

    @Override
    public void onResume() {
        super.onResume();
        MethodTracer.trace();
    }

    @Override
    public void onStart() {
        super.onStart();
        MethodTracer.trace();
    }

    @Override
    public void onStop() {
        super.onStop();
        MethodTracer.trace();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MethodTracer.trace();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MethodTracer.trace();
        // Uses the container's context, so container must not be null; a new web view is created
        // on every call.
        webView = new CommonWebView(container.getContext(), false);
        if (!TextUtils.isEmpty(openUrl)) {
            webView.loadUrl(openUrl);
        }
        return webView;
    }
}
