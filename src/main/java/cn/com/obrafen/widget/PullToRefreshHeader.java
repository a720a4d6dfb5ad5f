/*
 * Adds a pull-to-refresh header to a PullToRefreshListView and turns touch events forwarded by the
 * list into the states DONE, PULL, RELEASE and REFRESHING. The header is measured once and hidden
 * by a top padding of minus its height; dragging down while the first item is visible reveals it
 * by half the drag distance. Lifting in RELEASE pins the header open and calls the listener's
 * onRefresh. setDone or finishIfNotRefreshing hide it again, setDone optionally through a 300 ms
 * slide of the whole list. applyState sets the label and progress bar for each state and reports
 * to the listener: onPullStart when entering PULL or RELEASE, and onRefreshFinish each time DONE
 * is applied.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.drararel.R;

/**
 * 下拉刷新头部View
 */
public class PullToRefreshHeader {
	// 头部状态
	private static final int STATE_RELEASE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_DONE = 3;

	private Context context;
	private int state;
	/**
	 * The last state reported to the listener; notifyStateChanged compares against it so
	 * onPullStart fires once per change, while REFRESHING and DONE set it directly without
	 * reporting.
	 */
	private int lastState;

	private View headerView;

	private View contentView;

	// header views
	private ProgressBar progressBar;
	private TextView tipsText;
	private TextView lastUpdatedText;// 显示更新日期
	private ImageView arrowImage;

	private TranslateAnimation hideAnimation;

	private int headerHeight;

	private PullToRefreshListView listView;

	private boolean touchStarted;
	/**
	 * Y where the pull began; the drag distance is nowY minus startY, positive when moving down.
	 */
	private int startY;
	/**
	 * Set when the pull reaches RELEASE; cleared by the next PULL update or when the gesture ends.
	 */
	private boolean pendingFlip;

	public PullToRefreshHeader(Context context, PullToRefreshListView listView) {
		this.context = context;
		this.listView = listView;

		initView();
	}

	private void refreshView() {
		// Touch-driven updates never animate; only setDone can request the slide-out.
		applyState(false);
	}

	private void initView() {

		headerView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, null);
		contentView = headerView.findViewById(R.id.pull_head_contain);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		// The arrow stays hidden in every state: PULL and RELEASE set it INVISIBLE and REFRESHING
		// sets it GONE.
		arrowImage.setVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);

		measureView(headerView);
		// The measured height is cached for the threshold and padding math, and the header is
		// hidden before it is added to the list.
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		headerView.invalidate();

		listView.addHeaderView(headerView);
		// Slides the whole list up by one header height over 300 ms; fillAfter holds it there
		// until the end listener clears it.
		hideAnimation = new TranslateAnimation(0, 0, 0, -headerHeight);
		hideAnimation.setInterpolator(new LinearInterpolator());
		hideAnimation.setDuration(300);
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing the list's transform and setting the hiding padding in the same
				// callback leaves the list where the animation ended, now through layout instead
				// of the transform.
				listView.clearAnimation();
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
		});

		state = STATE_DONE;
		lastState = state;

	}

	private void notifyStateChanged() {
		// E.g. DONE to PULL fires onPullStart, PULL to RELEASE fires it again, and repeated MOVE
		// events within one state do not.
		if (state == lastState) {
			return;
		}
		lastState = state;
		if (listView.getRefreshListener() != null) {
			listView.getRefreshListener().onPullStart();
		}
	}

	private void notifyRefresh() {
		if (listView.getRefreshListener() != null) {
			listView.getRefreshListener().onRefresh();
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void applyState(boolean animated) {
		switch (state) {
		case STATE_PULL:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.INVISIBLE);

			if (pendingFlip) {
				pendingFlip = false;
			}

			tipsText.setText(R.string.pull_to_refresh_pull_label);
			notifyStateChanged();
			break;
		case STATE_RELEASE:
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.pull_to_refresh_release_label);
			notifyStateChanged();
			break;
		case STATE_REFRESHING:
			// Zero top padding shows the whole header while refreshing.
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(R.string.pull_to_refresh_refreshing_label);
			lastState = STATE_REFRESHING;
			break;
		case STATE_DONE:
			// When animated, the list slides up and the padding is set when the animation ends;
			// otherwise the header is hidden at once.
			if (animated) {
				listView.startAnimation(hideAnimation);
			} else {
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.pull_to_refresh_pull_label);
			lastState = STATE_DONE;
			// Runs whenever DONE is applied, including when a drag returns to DONE or a PULL is
			// lifted, not only after a refresh.
			if (listView.getRefreshListener() != null) {
				listView.getRefreshListener().onRefreshFinish();
			}
			break;
		}
	}

	public boolean isRefreshingOrDone() {
		// False only while a pull is in progress (PULL or RELEASE).
		return state == STATE_DONE || state == STATE_REFRESHING;
	}

	public boolean isHeaderVisible() {
		// Any padding other than the hiding value counts as visible, including a partly pulled
		// header.
		return headerView.getPaddingTop() != -headerHeight;
	}

	public void setContentBackground(int color) {
		contentView.setBackgroundColor(color);
	}

	public void setTimeVisible(boolean visible) {
		lastUpdatedText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void onDetach() {
		// Nothing
	}

	public void onTouchEvent(MotionEvent event) {
		// When the list reports false, every action below is skipped, UP and CANCEL included.
		if (!listView.isRefreshingOrDone()) {
			return;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can begin only with the first item index at 0; otherwise a later MOVE records
			// the start once it is.
			if (listView.getFirstItemIndex() == 0 && !touchStarted) {
				touchStarted = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int nowY = (int) event.getY();

			if (!touchStarted && listView.getFirstItemIndex() == 0) {
				touchStarted = true;
				startY = nowY;
			}

			// In DONE, moves under 10 px from the start are ignored, so taps and jitters do not
			// start a pull.
			if ((state == STATE_DONE) && (Math.abs(startY - nowY) < 10)) {
				return;
			}

			if (state != STATE_REFRESHING && touchStarted) {
				// The steps run in the order RELEASE, PULL, DONE, and each sees the state left by
				// the one above.
				if (listView.getFirstVisiblePosition() == 0) {
					if (state == STATE_RELEASE) {
						listView.setSelection(0);
						// Half the drag is compared with the header height: with headerHeight 80,
						// a 120 px drag gives 60, so RELEASE falls back to PULL.
						if (((nowY - startY) / 2 < headerHeight)
								&& (nowY - startY) > 0) {
							state = STATE_PULL;
							refreshView();
						} else if (nowY - startY <= 0) {
							state = STATE_DONE;
							refreshView();
						}
					}

					if (state == STATE_PULL) {
						listView.setSelection(0);
						// With headerHeight 80, a 160 px drag gives 80 and reaches RELEASE;
						// dragging back to the start or above returns to DONE.
						if ((nowY - startY) / 2 >= headerHeight) {
							state = STATE_RELEASE;
							pendingFlip = true;
							refreshView();
						} else if (nowY - startY <= 0) {
							state = STATE_DONE;
							refreshView();
						}
					}

					if (state == STATE_DONE) {
						if (nowY - startY > 0) {
							state = STATE_PULL;
							refreshView();
						}
					}
					if (state == STATE_RELEASE || state == STATE_PULL) {
						// The top padding follows the finger at half speed: headerHeight 80 and a
						// 100 px drag give 50 - 80 = -30, showing 50 px of the header.
						headerView
								.setPadding(
										0,
										(nowY - startY) / 2
												- headerHeight, 0, 0);
					}

				}
			}

			break;
		case MotionEvent.ACTION_UP:
			if (state != STATE_REFRESHING) {
				if (state == STATE_PULL) {
					state = STATE_DONE;
					refreshView();
				}

				// Lifting in RELEASE pins the header open before onRefresh is called; it stays
				// open until setDone runs.
				if (state == STATE_RELEASE) {
					state = STATE_REFRESHING;
					refreshView();
					notifyRefresh();
				}
			}
			touchStarted = false;
			pendingFlip = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (state == STATE_PULL || state == STATE_RELEASE) {
				state = STATE_DONE;
				refreshView();
			}
			touchStarted = false;
			pendingFlip = false;
			break;
		}
	}

	public void onScroll(int scrollState) {
		// Nothing
	}

	public void finishIfNotRefreshing() {
		if (state != STATE_REFRESHING) {
			// Hides the header without animation; because applyState runs, onRefreshFinish is
			// reported even if the header was already hidden.
			setDone(false);
		}
	}

	public void setDone(boolean animated) {
		state = STATE_DONE;
		applyState(animated);
	}

}
