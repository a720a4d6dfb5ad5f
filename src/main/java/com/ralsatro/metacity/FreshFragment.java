/*
 * Shows one column in a tab. When its view is built, it searches the host activity's fixed column
 * list for the tag name "cat_1385", opens an index column item for that entry and puts the item's
 * view in the content layout. The whole view is then shown or hidden to follow the user-visible
 * hint.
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

public class FreshFragment extends Fragment {

	private View rootView;
	private IndexColumnItem tagView;
	private LinearLayout contentLayout;
	private List<TagInfoList.TagInfo> tagInfos;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fresh, container, false);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.fragment_fresh_content);
		tagInfos = ((MainActivity)getActivity()).fixedColumns;
		for(int i = 0;i < tagInfos.size(); i++){
			// Because of the break, only the first matching entry is used. With no match, the
			// content layout keeps what the layout file gave it.
			if(tagInfos.get(i).getTagName().equals("cat_1385")){
				tagView = new IndexColumnItem(getActivity(),tagInfos.get(i),null) ;
				tagView.open("",false,false,null,null);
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
		// Before onCreateView has run there is no view, so only the superclass receives the hint.
		if (getView() != null) {
			getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
		}
	}
}
