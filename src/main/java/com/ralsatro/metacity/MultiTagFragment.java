/*
 * Shows a tab strip above an inner pager of child fragments. On the first view creation it fills
 * three fixed tab names and wires a navigator whose title views recolor themselves and switch the
 * pager when tapped. It then gives the pager an adapter built from a bundle of fixed column data.
 * The root view is cached, so later view creations return it without rebuilding. Every lifecycle
 * callback reports itself through MethodTracer.
 */
package com.ralsatro.metacity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.model.SubscribeOrderList;

import com.ralsatro.metacity.adapter.PagerFragmentAdapter;

import common.app.debug.trace.MethodTracer;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class MultiTagFragment extends Fragment{

	private View rootView;

	private ViewPager viewPager;
	/**
	 * Set to the newly selected page index in onPageSelected.
	 */
	private double lastPosition;

	private ArrayList<String> tabNames = new ArrayList<>();
	private CommonNavigatorAdapter navigatorAdapter;

	private void initViewPager(){
		PagerFragmentAdapter pagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(),buildArguments());
		viewPager.setAdapter(pagerAdapter);
		// Keeps one page on each side of the current one created.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				double posit = lastPosition;
				lastPosition = i;
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	/**
	 * Builds the bundle handed to PagerFragmentAdapter: fixed tag name, English name and image
	 * module strings, plus an "origin" list of three subscribe columns stored as a Serializable.
	 */
	private Bundle buildArguments(){
		Bundle bundle = new Bundle();
		bundle.putString("tagName","cat_306");
		bundle.putString("ename","VIDEO");
		bundle.putString("imageModule","iweekly-iphone/iweekly-iphone-column-index");
		ArrayList arrayList = new ArrayList();
		// Each pass creates a new column object with the same field values, so the list holds
		// three equal but separate entries.
		for( int i=0;i<3;i++){
			SubscribeOrderList.SubscribeColumn column = new SubscribeOrderList.SubscribeColumn();
			column.setCatId("source_2");
			column.setCnName("优家画报");
			column.setDefaultsubscribe("0");
			column.setDesc("测试被");
			column.setEnablesubscribe("1");
			column.setEnName("InStyle");
			column.setIsDelete(0);
			column.setIssubscribe("1");
			column.setOriginsubscribe("source_2");
			column.setPositionNum("1");
			column.setUrl("http://images.example/upload/image/46/20180524/1527171049307221.png");
			column.setShare(new SubscribeOrderList.SubscribeColumn.ShareItem());
			arrayList.add(column);
		}
		bundle.putSerializable("origin",arrayList);
		return bundle;
	}

	/**
	 * Appends to tabNames, so a second call would list each title twice. The rootView check in
	 * onCreateView keeps it to one call per fragment instance.
	 */
	private void initIndicator(View rootView){
		tabNames.add("测试");
		tabNames.add("测试1");
		tabNames.add("测试3");
		MagicIndicator magicIndicator = (MagicIndicator)rootView.findViewById(R.id.magic_indicator);
		CommonNavigator commonNavigator = new CommonNavigator(rootView.getContext());
		commonNavigator.setAdapter(navigatorAdapter = new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				return tabNames == null ? 0 : tabNames.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, int index) {
				CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
				TextView textView = new TextView(context);
				textView.setText(tabNames.get(index));
				commonPagerTitleView.setContentView(textView);
				// Callback a(int, int) gives the title a stroke background with black text.
				// Callback b(int, int) gives it a blue background with white text. The
				// four-argument callbacks do nothing.
				commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

					@Override
					public void a(int i, int i1) {
						textView.setBackgroundResource(R.drawable.shape_stroke);
						textView.setTextColor(Color.BLACK);

					}

					@Override
					public void b(int i, int i1) {
						textView.setBackgroundResource(R.drawable.shape_blue);
						textView.setTextColor(Color.WHITE);
					}

					@Override
					public void a(int i, int i1, float v, boolean b) {

					}

					@Override
					public void b(int i, int i1, float v, boolean b) {

					}
				});
				// The captured index is the tab's position, so a tap moves the pager to the same
				// position.
				commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPager.setCurrentItem(index);
					}
				});
				return commonPagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				// Returning null draws no indicator under the titles.
				return null;
			}
		});
		magicIndicator.setNavigator(commonNavigator);
		// Binding makes the navigator follow the pager's scrolls and selections.
		ViewPagerHelper.bind(magicIndicator, viewPager);
	}


	public static MultiTagFragment newInstance(Bundle bundle){
		MultiTagFragment fragment= new MultiTagFragment();
		fragment.setArguments(bundle);
		return fragment;
	}


	/**
	 * Each lifecycle override calls the superclass and then MethodTracer.trace. onCreate and
	 * onCreateView trace before doing their own work.
	 */
	@Override
	public void onStart() {
		super.onStart();
		MethodTracer.trace();
	}

	@Override
	public void onResume() {
		super.onResume();
		MethodTracer.trace();
	}

	@Override
	public void onPause() {
		super.onPause();
		MethodTracer.trace();
	}

	@Override
	public void onStop() {
		super.onStop();
		MethodTracer.trace();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MethodTracer.trace();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MethodTracer.trace();
	}

	@Override
	public void onDetach() {
		super.onDetach();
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
		Bundle arguments = getArguments();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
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
		// the view is inflated only once and reused afterwards
		if(rootView == null){
			// attachToRoot is false, so the fragment manager attaches the view to the container
			// itself.
			rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_multitag, container, false);
			viewPager = (ViewPager)rootView.findViewById(R.id.inner_view_pager);
			initIndicator(rootView);
			initViewPager();
		}
		return rootView;
	}
}
