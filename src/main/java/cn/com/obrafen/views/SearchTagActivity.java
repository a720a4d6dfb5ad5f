/*
 * Lets the user search articles by tag. A query can come from the launching intent's "tag" extra,
 * from a tap on one of seven preset labels, or from typing, and every path submits through the
 * SearchView so that onQueryTextSubmit calls doSearch. doSearch URL-encodes the query, shows a
 * blocking progress dialog and asks DataLoader for matches. The callback then replaces the
 * hot-label panel with a result count and a list drawn by an IndexColumnItem. Only one
 * IndexColumnItem is held at a time: it is released before a new one is made and again in
 * onDestroy.
 */
package cn.com.obrafen.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.api.DataLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.index.IndexColumnItem;
import cn.com.drararel.model.Entry;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * 标签搜索
 */
public class SearchTagActivity extends BaseActivity implements
		View.OnClickListener {
	private SearchView searchView;
	private LinearLayout detailListLayout; //显示搜索结果列表
	private LinearLayout backgroundLayout;
	private LinearLayout hotLayout;
	private TextView labelGuandian;
	private TextView labelWanbiao;
	private TextView labelKanzhan;
	private TextView labelZhubao;
	private TextView labelWenhua;
	private TextView labelLvxing;
	private TextView labelCreative;
	private TextView resultsText;
	/**
	 * Holds the current result list view, which is replaced on each non-empty search, so the
	 * previous one has to be released first.
	 */
	private IndexColumnItem tagArticleView; //绘制树形结构列表view
	private ProgressDialog progressDialog;

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public void reloadData() {

	}

	@Override
	public String getActivityName() {
		return null;
	}

	private void initViews() {
		// Not cancelable, so the user cannot dismiss it; the search callback is what closes it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("搜索中……");
		findViewById(R.id.activity_search_tag_close)
				.setOnClickListener(this);
		searchView = (SearchView) findViewById(R.id.activity_search_tag_content);
		// The SearchView's inner text field has no public accessor, so its id is looked up by name
		// in the framework resources to set a 14dp text size.
		int searchSrcTextId = searchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView searchTv = (TextView) searchView
				.findViewById(searchSrcTextId);
		searchTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		//改变背景
		Class<?> argsClass = searchView.getClass();
		try {
			// Uses reflection on the SearchView's private search plate field to change its
			// background; if the field is absent, the exception is logged and the default
			// background stays.
			Field ownField = argsClass.getDeclaredField("mSearchPlate");
			ownField.setAccessible(true);
			View mView = (View) ownField.get(searchView);
			mView.setBackgroundResource(R.drawable.search_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		detailListLayout = (LinearLayout) findViewById(R.id.activity_search_tag_detail_list);

		backgroundLayout = (LinearLayout) findViewById(R.id.search_bg);

		resultsText = (TextView) findViewById(R.id.search_results);

		labelGuandian = (TextView) findViewById(R.id.search_tag_label_guandian);
		labelWanbiao = (TextView) findViewById(R.id.search_tag_label_wanbiao);
		labelKanzhan = (TextView) findViewById(R.id.search_tag_label_kanzhan);
		labelZhubao = (TextView) findViewById(R.id.search_tag_label_zhubao);
		labelWenhua = (TextView) findViewById(R.id.search_tag_label_wenhua);
		labelLvxing = (TextView) findViewById(R.id.search_tag_label_lvxing);
		labelCreative = (TextView) findViewById(R.id.search_tag_label_CREATIVE);
		hotLayout = (LinearLayout) findViewById(R.id.search_hot);

		labelGuandian.setOnClickListener(this);
		labelWanbiao.setOnClickListener(this);
		labelKanzhan.setOnClickListener(this);
		labelZhubao.setOnClickListener(this);
		labelWenhua.setOnClickListener(this);
		labelLvxing.setOnClickListener(this);
		labelCreative.setOnClickListener(this);

		// Submitting runs the search and returns true to mark the event handled; text changes
		// return false and trigger nothing.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				doSearch();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		String tag = getIntent().getStringExtra("tag");
		// Passing true submits at once, so a tag supplied by the caller is searched as soon as the
		// screen opens.
		searchView.setQuery(tag, true);
	}

	/**
	 * 执行搜索
	 */
	private void doSearch() {
		//加上UTF-8编码
		String encodeString = encodeQuery(searchView.getQuery()
				.toString());
		// Shown before the request goes out; setData is where it is cancelled.
		progressDialog.show();
		DataLoader.getInstance(SearchTagActivity.this).searchByTag(encodeString,
				new DataCallback() {

					@Override
					public void setData(Entry entry) {
						progressDialog.cancel();
						// Old results are removed before any branch runs, so a search with no hits
						// leaves the list empty rather than showing the previous results.
						detailListLayout.removeAllViews();
						if (entry == null) {
							Toast.makeText(SearchTagActivity.this, "搜索无结果",
									Toast.LENGTH_SHORT).show();
							resultsText.setText("["
									+ searchView.getQuery().toString() + "]"
									+ "  " + "搜索结果共" + 0 + "个");
						} else {
							// Casts the result to TagArticleList, so any other Entry type would
							// throw ClassCastException. The result counts as a hit only when both
							// the article list and the list stored under map key 2 are non-empty.
							TagArticleList list = (TagArticleList) entry;
							//结果保存于map key值为2的list中
							if (list.getArticleList().size() == 0
									|| list.getMap().get(2).size() <= 0) {
								Toast.makeText(SearchTagActivity.this, "搜索无结果",
										Toast.LENGTH_SHORT).show();
								resultsText.setText("["
										+ searchView.getQuery().toString() + "]"
										+ "  " + "搜索结果共" + 0 + "个");
							} else {
								// IndexColumnItem needs a TagInfo to build its view; this one is
								// made from fixed values rather than from the search result.
								TagInfoList.TagInfo info = new TagInfoList.TagInfo(20, "", "", 0, "", "", "",
										0, 0, 0, 0, 0, 0, "", new TagInfoList.AppProperty(),
										new TagInfoList.IssueProperty(),
										new TagInfoList.ColumnProperty(), 0, 0);
								if (tagArticleView != null)
									tagArticleView.release();
								tagArticleView = new IndexColumnItem(
										SearchTagActivity.this, info, null);
								// refresh hands the whole TagArticleList to the item to draw, and
								// its view is then added to the emptied layout.
								tagArticleView.refresh(list);
								detailListLayout.addView(tagArticleView.getView());
								// The count is the article list size, so a query of 腕表 with 5
								// articles reads "[腕表]  搜索结果共5个".
								resultsText.setText("["
										+ searchView.getQuery().toString() + "]"
										+ "  " + "搜索结果共" + list.getArticleList().size()
										+ "个");
							}
						}
						// Runs for both empty and non-empty results. The hot labels are hidden and
						// the results area is shown, and nothing in this activity makes the labels
						// visible again.
						backgroundLayout.setBackgroundColor(Color.WHITE);
						detailListLayout.setVisibility(View.VISIBLE);
						hotLayout.setVisibility(View.GONE);
						resultsText.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The close button ends the activity. Each label writes its text into the search box with
		// submit set to true, which fires onQueryTextSubmit and so doSearch.
		if (v.getId() == R.id.activity_search_tag_close) {
			finish();
		} else if (v.getId() == R.id.search_tag_label_guandian) {
			searchView.setQuery("观点", true);
		} else if (v.getId() == R.id.search_tag_label_wanbiao) {
			searchView.setQuery("腕表", true);
		} else if (v.getId() == R.id.search_tag_label_kanzhan) {
			searchView.setQuery("看展", true);
		} else if (v.getId() == R.id.search_tag_label_zhubao) {
			searchView.setQuery("珠宝", true);
		} else if (v.getId() == R.id.search_tag_label_wenhua) {
			searchView.setQuery("文化", true);
		} else if (v.getId() == R.id.search_tag_label_lvxing) {
			searchView.setQuery("旅行", true);
		} else if (v.getId() == R.id.search_tag_label_CREATIVE) {
			searchView.setQuery("CREATIVE", true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_search);

		initViews();
	}

	@Override
	protected void onDestroy() {
		// Releases the last result view before the activity is torn down.
		if (tagArticleView != null)
			tagArticleView.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//请求参数统一使用UTF-8编码
	public static String encodeQuery(String query) {
		// The query passes through a StringBuffer and a UTF-8 byte round trip, then URLEncoder
		// percent-encodes it as UTF-8: spaces become "+" and each non-ASCII byte becomes a %XX
		// group, so one Chinese character yields three groups. If the encoding is unsupported, the
		// exception is logged and an empty string is returned.
		StringBuffer sb = new StringBuffer();
		sb.append(query);
		String queryEncode = "";
		try {
			queryEncode = URLEncoder.encode(
					new String(sb.toString().getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return queryEncode;
	}
}
