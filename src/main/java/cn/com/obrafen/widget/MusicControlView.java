/*
 * Builds a pop-up music controller whose play/pause and stop buttons drive the shared MusicService
 * playback controller, and whose title shows the current article. syncWithService reads the
 * controller and article from CommonApplication.musicService and calls setPlaying, which sets the
 * title, the play/pause icon and the GIF's paused state, and shows the view when playing. Tapping
 * the GIF slides a bar open or closed. scheduleSlide starts a Timer that posts mode 1 (close) or
 * mode 2 (open) to animationHandler every 3 ms, and each message moves slideOffset one step until
 * it reaches 0 or slideWidth. animationIdle gates the taps, so a new slide starts only after a
 * slide ends or setPlaying has run.
 */
package cn.com.obrafen.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.MusicService;
import cn.com.obrafen.R;
import cn.com.obrafen.model.ArticleItem;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 音乐控制view。
 */
public class MusicControlView {
	private View controlView;
	private Context context;
	private ImageView stopButton;
	private ImageView playPauseButton;
	private TextView titleText;
	private ArticleItem currentArticle;
	private MusicService.PlaybackController playbackController;
	private LinearLayout slidingBar;
	/**
	 * Full open width of the sliding bar in pixels: the screen width minus 47.5dp, set once in
	 * initViews.
	 */
	private int slideWidth = 0;
	boolean visibleFlag = false;
	private GifView gifView;
	/**
	 * Current bar width in pixels, from 0 (closed) to slideWidth (open); the GIF tap checks for 0
	 * to choose which way to slide.
	 */
	private int slideOffset = 0;
	/**
	 * Starts false, so GIF taps do nothing until setPlaying runs or a slide reaches its end; every
	 * timer tick sets it back to false.
	 */
	private boolean animationIdle = false; // is animation finished or not
												// 动画是否完成

	public MusicControlView(Context context) {
		this.context = context;
		// initViews must run before syncWithService because setPlaying writes to the views that
		// initViews looks up.
		initViews();
		syncWithService();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		// calculate width of the layer for sliding
		// 获取宽度。用于获取滑动的层
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		// Display.getWidth is the full screen width in pixels; e.g. 1080 px at density 3 gives
		// 1080 - 143 = 937.
		slideWidth = display.getWidth() - dpToPx(47.5f);

		controlView = LayoutInflater.from(context).inflate(
				R.layout.music_pop_controller, null);
		titleText = (TextView) controlView
				.findViewById(R.id.music_control_title);
		stopButton = (ImageView) controlView
				.findViewById(R.id.music_control_stop);

		playPauseButton = (ImageView) controlView
				.findViewById(R.id.music_control_play_pause);

		gifView = (GifView) controlView
				.findViewById(R.id.music_menu_container_gif);

		slidingBar = (LinearLayout) controlView
				.findViewById(R.id.music_sliding);
		// The bar starts zero wide and 35dp tall; animationHandler later sets its width directly
		// through these layout params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, dpToPx(35));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		slidingBar.setLayoutParams(params);
		// Posts a single open step with no timer, so the bar starts one step wide (slideWidth/100)
		// and slideOffset is above 0; with slideWidth of 100 or more, the first GIF tap therefore
		// closes it.
		animationHandler.sendEmptyMessage(2);
		gifView.setMovieResource(R.raw.music_playing_white);
		gradientContainer = (LinearLayout) controlView
				.findViewById(R.id.music_menu_container_jianbian);
		gifView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps during a running slide are ignored; when closed (offset 0) the bar opens,
				// otherwise it closes.
				if (animationIdle) {
					if (slideOffset == 0) {
						scheduleSlide(2);
					} else {
						scheduleSlide(1);
					}
				}
			}
		});
		stopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playbackController != null) {
					playbackController.stop();
					// Hides the whole controller after stopping; it stays hidden until
					// setPlaying(true) or setVisible(true) runs.
					setVisible(false);
				}
			}
		});
		playPauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playbackController != null) {
					// Only the service is toggled here; the button icon is switched by setPlaying.
					if (playbackController.isPlaying()) {
						playbackController.pause();
					} else {
						playbackController.play();
					}
				}
			}
		});

	}

	/**
	 * 根据播放状态更新视图
	 * 
	 * @param playing
	 *            是否正在播放
	 */
	public void setPlaying(boolean playing) {

		// currentArticle must be non-null here: syncWithService calls this only after checking it,
		// and other callers must set it through setArticle first.
		titleText.setText("正在播放： " + currentArticle.getTitle());
		if (playing) {
			setVisible(true);
			gifView.setPaused(false);
			playPauseButton
					.setImageResource(R.drawable.music_control_pause);
		} else { // stopped or paused
			gifView.setPaused(true);
			playPauseButton
					.setImageResource(R.drawable.music_control_play);
		}
		// Enables GIF taps from this point on.
		animationIdle = true;
	}

	/**
	 * 将music控制与其连接的 service同步
	 */
	public void syncWithService() {
		MusicService service = CommonApplication.musicService;
		// Each missing link (service, controller, article) returns early and leaves the views as
		// they are, but playbackController and currentArticle are still overwritten with what was
		// read, null included.
		if (service == null)
			return;
		playbackController = service.controller;
		if (playbackController == null)
			return;
		currentArticle = playbackController.getCurrentArticle();
		if (currentArticle == null)
			return;
		setPlaying(playbackController.isPlaying());
	}

	/**
	 * set article
	 * 
	 * @param article
	 */
	public void setArticle(ArticleItem article) {
		this.currentArticle = article;
	}

	/**
	 * visible?
	 * 
	 * @param v
	 */
	public void setVisible(boolean v) {
		if (v == true) {
			controlView.setVisibility(View.VISIBLE);
			gradientContainer.requestFocus();
		} else {
			controlView.setVisibility(View.GONE);
		}
	}

	public View getView() {
		return this.controlView;
	}

	/**
	 * A cancelled Timer cannot schedule again, so scheduleSlide replaces this field on every call.
	 */
	public Timer animationTimer = new Timer();

	/**
	 * 按时间滑动
	 * 
	 * @param mode
	 *            绘制模式
	 */
	public void scheduleSlide(final int mode) {
		// Cancelling first stops any slide still running, so two timers do not post steps at the
		// same time.
		animationTimer.cancel();
		animationTimer = new Timer();

		TimerTask animationTask = new TimerTask() {
			@Override
			public void run() {
				animationIdle = false;
				animationHandler.sendEmptyMessage(mode);
			}

		};
		// No delay and a 3 ms period: each tick posts one message of the given mode.
		animationTimer.schedule(animationTask, 0, 3);

	}

	/**
	 * Created while the object is constructed, so it is bound to that thread's looper, and the
	 * steps posted from the Timer thread run there.
	 */
	public Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (slideOffset > 0) {
					// The step is slideWidth*3/300 with integer division, i.e. slideWidth/100
					// rounded down; e.g. slideWidth 937 gives 2811/300 = 9 px, so a full slide
					// takes about 105 ticks.
					slideOffset -= slideWidth * 3 / 300;
					slidingBar.getLayoutParams().width = slideOffset;
					// The negative left padding shifts the content left by the part not yet shown,
					// so the content stays aligned to the bar's right edge as the bar grows or
					// shrinks.
					slidingBar.setPadding(-slideWidth + slideOffset, 0, 0, 0);
					slidingBar.invalidate();
				} else {
					// Clamps the overshoot (offset can pass 0 by up to one step), stops the timer
					// and re-enables taps.
					slideOffset = 0;
					slidingBar.getLayoutParams().width = slideOffset;
					slidingBar.invalidate();
					animationTimer.cancel();
					animationIdle = true;
				}
				break;
			case 2:
				if (slideOffset < slideWidth) {
					slideOffset += slideWidth * 3 / 300;
					slidingBar.setPadding(-slideWidth + slideOffset, 0, 0, 0);
					slidingBar.getLayoutParams().width = slideOffset;
					slidingBar.invalidate();
				} else {
					// Same clamp at the open end: an offset that passed slideWidth is set back to
					// exactly slideWidth.
					slideOffset = slideWidth;
					slidingBar.getLayoutParams().width = slideOffset;
					slidingBar.invalidate();
					animationTimer.cancel();
					animationIdle = true;
				}
				break;
			default:
				break;
			}
		}
	};
	public LinearLayout gradientContainer;

	private int dpToPx(float dp_value) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 47.5dp at density 3 is 142.5
		// + 0.5, which gives 143.
		float px = dp_value
				* ((Activity) context).getResources().getDisplayMetrics().density
				+ 0.5f;
		return (int) px;
	}
}
