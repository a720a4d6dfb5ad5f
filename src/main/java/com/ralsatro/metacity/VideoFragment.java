/*
 * When its view is created, builds the screen from one entry of the host MainActivity's
 * fixedColumns list, the one whose tag name is "cat_1841". It wraps that entry in an
 * IndexColumnItem, opens it, and shows that item's view inside the content layout. If no entry
 * matches, the inflated layout is returned unchanged. The host must be a MainActivity because of
 * the cast.
 */
package com.ralsatro.metacity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.index.IndexColumnItem;

import java.util.List;

public class VideoFragment extends Fragment {

    private View rootView;
    private LinearLayout contentLayout;
    private List<TagInfoList.TagInfo> tagInfoList;
    private IndexColumnItem tagView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        contentLayout = rootView.findViewById(R.id.fragment_video_content);
        tagInfoList = ((MainActivity) getActivity()).fixedColumns;
        for (int i = 0; i < tagInfoList.size(); i++) {
            if (tagInfoList.get(i).getTagName().equals("cat_1841")) {//在固定column中查找对应tagName的column
                TagInfoList.TagInfo tagInfo = tagInfoList.get(i);
                tagView = new IndexColumnItem(getActivity(), tagInfo, null);
                tagView.open("", false, false, null, null);
                // Clearing first makes the column's view the only child; the break after it means
                // only the first matching column is used.
                contentLayout.removeAllViews();
                contentLayout.addView(tagView.getView());
                break;
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView or after the view is destroyed; a hint that
        // arrives then is stored by super but changes no visibility.
        if (getView() != null) {
            getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
        }
    }

}
