/*
 * Adds a load-more footer to a PullToRefreshListView and runs its drag state machine from touch
 * events that the list forwards. The footer is measured once and hidden by a bottom padding of
 * minus its height. Dragging up while the last item is visible shrinks that negative padding by
 * half the drag distance and moves the state through IDLE, PULL and RELEASE. Lifting in RELEASE
 * pins the footer open in LOADING and calls the list listener's onLoadMore; the footer stays in
 * LOADING until resetState is called. refreshView makes the arrow animation and tip text follow
 * each state.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.drararel.R;

/**
 * 上拉加载更多
 */
public class PullToLoadFooter {

	// 底部状态
	private static final int STATE_RELEASE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_LOADING = 2;
	/**
	 * The hidden resting state, set by initView and resetState.
	 */
	private static final int STATE_IDLE = 3;

	private Context context;

	private PullToRefreshListView listView;
	private View footerView;

	// 底部视图，内部用
	private ProgressBar progressBar;
	private TextView tipsText;
	private ImageView arrowImage;

	// 动画
	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;

	/**
	 * Y of the first touch made while the list was at its bottom; the drag distance is touchStartY
	 * minus the current Y, positive when moving up.
	 */
	private int touchStartY;
	private int footerHeight;
	private boolean touchStarted;

	private int state;
	/**
	 * Set on entering RELEASE so that a later return to PULL in the same gesture plays rotateDown
	 * once; cleared when the gesture ends.
	 */
	private boolean pendingFlip;

	public PullToLoadFooter(Context context, PullToRefreshListView listView) {
		this.context = context;
		this.listView = listView;

		// 初始化底部视图
		initView();
	}

	/**
	 * Measure view
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// The footer is inflated with a null root, so its layout params are usually null and a
		// MATCH_PARENT by WRAP_CONTENT default is used.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; WRAP_CONTENT and MATCH_PARENT are negative
		// constants and get UNSPECIFIED, so the view reports its natural height before any layout
		// pass.
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void refreshView() {
		switch (state) {
		case STATE_PULL:
			progressBar.setVisibility(View.GONE);
			arrowImage.setVisibility(View.VISIBLE);
			// Only a drag back from RELEASE sets pendingFlip, so entering PULL from IDLE shows the
			// arrow without rotating it.
			if (pendingFlip) {
				pendingFlip = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);
			}
			tipsText.setText(R.string.pull_to_loadmore);

			break;
		case STATE_RELEASE:
			progressBar.setVisibility(View.GONE);
			arrowImage.setVisibility(View.VISIBLE);

			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUp);
			tipsText.setText(R.string.pull_to_release);

			break;
		case STATE_LOADING:
			// Zero padding shows the whole footer while loading, however far the finger went.
			footerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(R.string.pull_to_loading);
			break;
		case STATE_IDLE:
			// A negative bottom padding equal to the measured height hides the footer again.
			footerView.setPadding(0, 0, 0, -footerHeight);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			tipsText.setText(R.string.pull_to_loadmore);
			break;
		}
	}

	/**
	 * 获取ITEM个数（含header，footer）
	 * 
	 * @return
	 */
	private int getItemsCount() {
		// The list's positions include header and footer views, so the total counts them too; the
		// last position is this count minus 1.
		return listView.getHeaderViewsCount() + listView.getItemCount()
				+ listView.getFooterViewsCount();
	}

	/**
	 * Initialize the footer view
	 */
	private void initView() {
		footerView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_load_footer, null);
		tipsText = (TextView) footerView.findViewById(R.id.footer_text);
		progressBar = (ProgressBar) footerView
				.findViewById(R.id.footer_progressBar);
		arrowImage = (ImageView) footerView
				.findViewById(R.id.footer_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);

		measureView(footerView);
		// The measured height is cached for the threshold and padding math in onTouchEvent, and
		// the footer is hidden before it is added to the list.
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, 0, 0, -footerHeight);
		footerView.invalidate();
		listView.addFooterView(footerView);

		rotateUp = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(150);
		// fillAfter keeps the arrow at its final angle after the 150 ms rotation.
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(150);
		rotateDown.setFillAfter(true);

		state = STATE_IDLE;
	}

	private boolean isNotAtBottom() {
		return listView.getLastVisiblePosition() != getItemsCount() - 1;
	}

	private void notifyLoadMore() {
		if (listView.getRefreshListener() != null) {
			listView.getRefreshListener().onLoadMore();
		}
	}

	public void onDetach() {
		// Nothing
	}

	/**
	 * Reset state to idle
	 */
	public void resetState() {
		state = STATE_IDLE;
		refreshView();
	}

	/**
	 * Reset only when not loading
	 */
	public void resetIfNotLoading() {
		// A load in progress is left alone; only PULL, RELEASE or IDLE go back to the hidden IDLE
		// state.
		if (state != STATE_LOADING) {
			resetState();
		}
	}

	public void onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start Y is recorded only when the list is already at its bottom; otherwise a
			// later MOVE records it once the bottom is reached.
			if (isAtBottom()) {
				if (!touchStarted) {
					touchStarted = true;
					touchStartY = (int) event.getY();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int nowY = (int) event.getY();

			if (!touchStarted && isAtBottom()) {
				touchStarted = true;
				touchStartY = nowY;
			}

			// In IDLE, moves under 10 px from the start are ignored, so taps and small jitters do
			// not start a pull.
			if ((state == STATE_IDLE)
					&& (Math.abs(touchStartY - nowY) < 10)) {
				return;
			}

			if (state != STATE_LOADING && touchStarted) {
				// The double negation means this block runs only while the last item is visible.
				if (!isNotAtBottom()) {
					if (state == STATE_RELEASE) {
						// Re-selecting the last visible position keeps the list pinned at its
						// bottom while the footer stretches.
						listView.setSelection(listView.getLastVisiblePosition());
						// Half the upward drag is compared with the footer height: with
						// footerHeight 60, a 100 px drag gives 50, which is under 60, so RELEASE
						// falls back to PULL.
						if (((touchStartY - nowY) / 2 < footerHeight)
								&& (touchStartY - nowY) > 0) {
							state = STATE_PULL;
							refreshView();
						} else if (touchStartY - nowY <= 0) {
							state = STATE_IDLE;
							refreshView();
						}
					}

					if (state == STATE_PULL) {
						listView.setSelection(listView.getLastVisiblePosition());
						// With footerHeight 60, a 120 px upward drag gives 60 and reaches RELEASE;
						// dragging back down to the start or below returns to IDLE.
						if ((touchStartY - nowY) / 2 >= footerHeight) {
							state = STATE_RELEASE;
							pendingFlip = true;
							refreshView();
						} else if (touchStartY - nowY <= 0) {
							state = STATE_IDLE;
							refreshView();
						}
					}

					// The checks run in sequence, so each block sees the state left by the one
					// above; any upward move past the dead zone leaves IDLE.
					if (state == STATE_IDLE) {
						if ((touchStartY - nowY) > 0) {
							state = STATE_PULL;
							refreshView();
						}
					}
					if (state == STATE_PULL || state == STATE_RELEASE) {
						// The padding follows the finger at half speed: footerHeight 60 and a 100
						// px drag give -60 + 50 = -10, so all but 10 px of the footer is shown.
						footerView.setPadding(0, 0, 0, -1 * footerHeight + (touchStartY - nowY) / 2);
					}

				}
			}

			break;
		case MotionEvent.ACTION_UP:
			if (state != STATE_LOADING) {
				if (state == STATE_PULL) {
					state = STATE_IDLE;
					refreshView();
				}

				// PULL was already turned into IDLE above, so only a gesture lifted in RELEASE
				// starts loading.
				if (state == STATE_RELEASE) {
					state = STATE_LOADING;
					refreshView();
					// The listener is called after the footer is pinned open; with no listener the
					// footer stays in LOADING.
					notifyLoadMore();
				}
			}
			touchStarted = false;
			pendingFlip = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never loads; it only undoes a pull in progress.
			if (state == STATE_PULL || state == STATE_RELEASE) {
				state = STATE_IDLE;
				refreshView();
			}
			touchStarted = false;
			pendingFlip = false;
			break;
		}
	}

	public boolean isAtBottom() {
		return listView.getLastVisiblePosition() == getItemsCount() - 1;
	}

}
