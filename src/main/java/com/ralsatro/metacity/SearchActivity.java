/*
 * Runs a keyword search screen. A SearchView (restyled in initViews) and a row of hot-label
 * shortcuts feed search(). search() URL-encodes the query, shows a blocking progress dialog and
 * asks DataLoader for results. The callback fills the shared articles list, replaces the
 * RecyclerView adapter and swaps the hot-label block for a result count line. onCreate must read
 * the "origin" column list before initViews, since columns is handed to every adapter that
 * search() creates.
 */
package com.ralsatro.metacity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.views.index.IndexColumnItem;
import cn.com.drararel.model.Entry;

import com.ralsatro.metacity.adapter.ArticleListAdapter;
import com.ralsatro.metacity.widget.ColorDividerDecoration;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索Activity
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private SearchView searchView;
	private TextView resultsText, kanzhanLabel, zhubaoLabel, wenhuaLabel,
			lvxingLabel, guandianLabel, wanbiaoLabel, creativeLabel;
	private RecyclerView recyclerView;
	private LinearLayout hotLayout, bgLayout;
	private ArticleListAdapter adapter;
	private ArrayList<ArticleItem> articles = new ArrayList<ArticleItem>();
	private ArrayList<SubscribeOrderList.SubscribeColumn> columns;
	private ProgressDialog progressDialog;
	private int listHeight;
	private IndexColumnItem indexView;

	private void initViews() {
		// Space left for the list is the screen height minus the navigation bar and a 49 dp bar,
		// plus the status bar. If the helpers return 96, 147 and 72 px on a 1920 px screen, this
		// gives 1920 - 96 - 147 + 72 = 1749 px. search() then gives each adapter a quarter of
		// that, 437 px.
		listHeight = getResources().getDisplayMetrics().heightPixels
				- TagArticleFragment.getNavigationBarHeight(SearchActivity.this)
				- TagArticleFragment.dpToPx(SearchActivity.this, 49.0F)
				+ TagArticleFragment.getStatusBarHeight(SearchActivity.this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("搜索中……");
		findViewById(R.id.activity_search_close).setOnClickListener(this);
		searchView = (SearchView) findViewById(R.id.activity_search_content);
		// The SearchView's inner icon and text field are looked up through framework ids by name,
		// so a custom icon and a 10 dp text size can be set on them.
		int search_mag_icon_id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_mag_icon", null, null);
		ImageView search_mag_icon = (ImageView) searchView
				.findViewById(search_mag_icon_id);
		search_mag_icon.setImageResource(R.drawable.search_icon);
		int search_src_text_id = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView search_src_text = (TextView) searchView
				.findViewById(search_src_text_id);
		search_src_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) search_src_text
				.getLayoutParams();
		// The fetched params are replaced with fresh match-parent width, wrap-content height
		// params, centred vertically.
		lp = new LinearLayout.LayoutParams(-1, -2);
		lp.gravity = Gravity.CENTER_VERTICAL;
		search_src_text.setLayoutParams(lp);
		Class<?> argClass = searchView.getClass();
		// 指定某个私有属性,mSearchPlate是搜索框父布局的名字
		try {
			Field ownField = argClass.getDeclaredField("mSearchPlate");
			// 暴力反射,只有暴力反射才能拿到私有属性
			ownField.setAccessible(true);
			View mView = (View) ownField.get(searchView);
			// 设置背景
			mView.setBackgroundResource(R.drawable.search_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		recyclerView = (RecyclerView) findViewById(R.id.search_recycleview);
		recyclerView.addItemDecoration(new ColorDividerDecoration(
				SearchActivity.this, 1));
		recyclerView.setLayoutManager(new LinearLayoutManager(
				SearchActivity.this, LinearLayoutManager.VERTICAL, false));
		bgLayout = (LinearLayout) findViewById(R.id.search_bg);
		resultsText = (TextView) findViewById(R.id.search_results);
		guandianLabel = (TextView) findViewById(R.id.search_label_guandian);
		wanbiaoLabel = (TextView) findViewById(R.id.search_label_wanbiao);
		kanzhanLabel = (TextView) findViewById(R.id.search_label_kanzhan);
		zhubaoLabel = (TextView) findViewById(R.id.search_label_zhubao);
		wenhuaLabel = (TextView) findViewById(R.id.search_label_wenhua);
		lvxingLabel = (TextView) findViewById(R.id.search_label_lvxing);
		creativeLabel = (TextView) findViewById(R.id.search_label_CREATIVE);
		hotLayout = (LinearLayout) findViewById(R.id.search_hot);
		guandianLabel.setOnClickListener(this);
		wanbiaoLabel.setOnClickListener(this);
		kanzhanLabel.setOnClickListener(this);
		zhubaoLabel.setOnClickListener(this);
		wenhuaLabel.setOnClickListener(this);
		lvxingLabel.setOnClickListener(this);
		creativeLabel.setOnClickListener(this);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				search();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves typing to SearchView's default handling; no search runs
				// until the query is submitted.
				return false;
			}
		});

	}

	private void search() {
		// The query is encoded before the call; if encoding fails, encodeQuery returns an empty
		// string and that is what gets sent.
		String keyword = encodeQuery(searchView.getQuery().toString());
		progressDialog.show();
		DataLoader.getInstance(SearchActivity.this).search(keyword,
				new DataCallback() {

					@Override
					public void setData(Entry result) {
						// The dialog is dismissed for any result, but the views change only when
						// the result is a TagArticleList.
						progressDialog.cancel();
						if (result instanceof TagArticleList) {
							TagArticleList tagArticleList = (TagArticleList) result;
							// Emptiness is judged by the result's map, while the count shown comes
							// from its article list. For example, query 城市 with 12 items shows
							// "[城市]  搜索结果共12个".
							if (!tagArticleList.getMap().isEmpty()) {
								articles.clear();
								for (ArticleItem item : tagArticleList
										.getArticleList()) {
									articles.add(item);
								}
								resultsText.setText("[" + searchView.getQuery().toString() + "]"
								 + "  搜索结果共" + tagArticleList.getArticleList().size() + "个");
								recyclerView.setVisibility(View.VISIBLE);
								// A new adapter is built on each search over the same reused
								// articles list, with a row height of listHeight / 4.
								adapter = new ArticleListAdapter(articles,
										listHeight / 4, columns, SearchActivity.this);
								recyclerView.setAdapter(adapter);
							} else {
								resultsText.setText("[" + searchView.getQuery().toString() + "]" + "  搜索结果共" + 0
								+ "个");
								recyclerView.setVisibility(View.GONE);
							}
							// After any TagArticleList result, with or without hits, the hot-label
							// block is hidden and nothing here shows it again.
							hotLayout.setVisibility(View.GONE);
							resultsText.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_search_close:
			finish();
			break;
		// Each label submits a fixed keyword: setQuery with submit true calls onQueryTextSubmit,
		// which runs search().
		case R.id.search_label_guandian:
			searchView.setQuery("新闻", true);
			break;
		case R.id.search_label_wanbiao:
			searchView.setQuery("风尚", true);
			break;
		case R.id.search_label_kanzhan:
			searchView.setQuery("城市", true);
			break;
		case R.id.search_label_zhubao:
			searchView.setQuery("观点", true);
			break;
		case R.id.search_label_wenhua:
			searchView.setQuery("美容", true);
			break;
		case R.id.search_label_lvxing:
			searchView.setQuery("文化", true);
			break;
		case R.id.search_label_CREATIVE:
			searchView.setQuery("旅游", true);
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// If the "origin" extra is absent, columns is null and is passed as null to every adapter.
		columns = (ArrayList<SubscribeOrderList.SubscribeColumn>) getIntent().getSerializableExtra(
				"origin");
		initViews();
	}

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public void reloadData() {
	}

	/**
	 * 按back键 关闭当前页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and closes the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getActivityName() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 禁止获取焦点
		if (searchView != null) {
			searchView.clearFocus();
		}

	}

	/**
	 * Percent-encodes the keyword as UTF-8 for use in a request. For example, "a b" becomes "a+b",
	 * and each Chinese character becomes three %XX groups. On UnsupportedEncodingException it
	 * returns an empty string.
	 */
	public static String encodeQuery(String keyWord) {
		String str = "";
		StringBuffer tempSb = new StringBuffer();
		tempSb.append(keyWord);
		try {
			str = URLEncoder.encode(new String(tempSb.toString()
					.getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

}
