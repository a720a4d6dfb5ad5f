/*
 * Shows a full-screen splash advert and then opens the home screen. onCreate reads the image URLs
 * and the advert from the intent, or jumps straight on if they are missing. initViews wires the
 * click handlers, logs an impression and picks the effect, then starts both the effect and a skip
 * countdown. The effect's timers, its animation listeners, the countdown and the skip button all
 * end in openSplash. The jumpPending flag lets only the first of these start the home screen;
 * later calls do nothing.
 */
package cn.com.obrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.obrafen.util.AdTracker;
import cn.com.obrafen.util.ActionRouter;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告页，展示广告图片后进入首页
 */

public class CommonAdvActivity extends BaseActivity {
    /**
     * The effect is chosen by position in this list: index 0 shows one image for a fixed time,
     * index 1 scales one image, index 2 plays every image in turn. An empty or unknown effect
     * falls back to index 0.
     */
    public final static List<String> EFFECT_TYPES = new ArrayList<String>() {

		private static final long serialVersionUID = 1L;

		{
            add("ibb");// 闪现效果
            add("ilohas");// 缩放
            add("iweekly");// 循环播放
        }
    };

    /**
     * Fallback times in milliseconds, used by getDurationFor when the advert's auto-close value is
     * zero.
     */
    public final static int DEFAULT_DELAY_MS = 1000;
    public final static int DEFAULT_DURATION_MS = 2000;

    private AdvList.AdvItem advItem;

    private ArrayList<String> picList;

    private ImageView advImage;

    private String effect;// 效果

    private TextView skipButton;

    private AlphaAnimation fadeInAnimation;

    private AlphaAnimation fadeOutAnimation;

    /**
     * Index of the flipper child now showing in the loop effect; it is advanced each time a
     * fade-in ends.
     */
    private int currentIndex;

    /**
     * Seconds left on the skip button, counted down once per second until it reaches zero and
     * triggers the jump.
     */
    private int skipCountdown;

    public static final int ANIMATION_DURATION_MS = 2000;

    private Handler countdownHandler;

    private ViewFlipper flipper;

    @Override
    public String getActivityName() {
        return CommonAdvActivity.class.getName();
    }

    /**
     * Guards openSplash so the home screen starts once; it is cleared on the first jump and in
     * onDestroy.
     */
    private boolean jumpPending = true;

    /**
     * Message 100 is posted one second after the scale animation ends and triggers the jump.
     */
    private Handler delayHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                openSplash();
            }
        }
    };

    /**
     * Runs the chosen effect; each branch ends, directly or through an animation listener, in a
     * delayed call to openSplash.
     */
    private void applyEffect() {
        if (effect.equals(EFFECT_TYPES.get(0))) {// 闪现

            advImage.setImageBitmap(SlateApplication.cacheManager
                    .getCachedBitmap(picList.get(0)));
            scheduleJump(effect);
        } else if (effect.equals(EFFECT_TYPES.get(1))) {// 缩放
            advImage.setImageBitmap(SlateApplication.cacheManager
                    .getCachedBitmap(picList.get(0)));
            // Shrinks the first image from 120% to full size around its centre, taking
            // getDurationFor(effect) milliseconds.
            ScaleAnimation sa = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            sa.setDuration(getDurationFor(effect));

            sa.setInterpolator(new LinearInterpolator());
            sa.setFillAfter(true);
            sa.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Keeps the final frame on screen one more second before the jump.
                    delayHandler.sendEmptyMessageDelayed(100, 1000);
                }
            });
            advImage.startAnimation(sa);
        } else if (effect.equals(EFFECT_TYPES.get(2))) {// 循环
            // Hides the single image and fills the flipper with one centred view per URL; the
            // fade-in listener set in initViews drives the sequence.
            advImage.setVisibility(View.GONE);
            flipper.setVisibility(View.VISIBLE);
            for (String url : picList) {
                ImageView child = new ImageView(this);
                child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                child.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                child.setImageBitmap(SlateApplication.cacheManager
                        .getCachedBitmap(url));
                flipper.addView(child);
            }
            if (flipper.getChildCount() > 0) {
                flipper.getChildAt(0).startAnimation(fadeInAnimation);
            } else {
                scheduleJump(effect);
            }

        }

    }

    /**
     * Sets fadeInAnimation as the in-animation again, so its end listener fires for each image
     * shown and moves the sequence on.
     */
    private void showNextPic() {
        flipper.setInAnimation(fadeInAnimation);
        flipper.setOutAnimation(fadeOutAnimation);
        flipper.showNext();
    }

    /**
     * Returns true only when the extras hold a non-empty "pic_list" and an "adv_item" of type
     * AdvList.AdvItem. Later code relies on advItem being non-null, and onCreate calls initViews
     * only after this succeeds.
     */
    private boolean readIntentExtras() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return false;
        }
        picList = getIntent().getExtras().getStringArrayList("pic_list");
        if (!ListUtils.isNotEmpty(picList)) {
            return false;
        }

        Object obj = getIntent().getExtras().get("adv_item");
        if (obj instanceof AdvList.AdvItem) {
            advItem = (AdvList.AdvItem) obj;
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no target class is set or a jump has already happened; clearing
     * jumpPending first makes the skip button, countdown, timers and animation ends safe to
     * overlap.
     */
    private void openSplash() {

        if (SlateApplication.searchActivityClass != null && jumpPending) {
            jumpPending = false;
            Log.e("CommonAdvActivity", "进入首页");
            Intent intent = new Intent(CommonAdvActivity.this,
                    SlateApplication.searchActivityClass);
            intent.putExtra("from_activity", "splash");
            startActivity(intent);
            finish();
            // Replaces the default transition with one-second alpha animations.
            overridePendingTransition(R.anim.alpha_out_1s,
                    R.anim.alpha_in_1s);
        }

    }

    private void initViews() {
        advImage = (ImageView) findViewById(R.id.adv_image);
        flipper = (ViewFlipper) findViewById(R.id.adv_flipper);
        skipButton = (TextView) findViewById(R.id.adv_imgo);
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSplash();
            }
        });
        advImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the first link of the first source; does nothing if either list is empty.
                if (advItem.getSourceList().size() > 0
                        && advItem.getSourceList().get(0).getLinks().size() > 0) {
                    String url = advItem.getSourceList().get(0).getLinks()
                            .get(0);
                    ActionRouter.route(CommonAdvActivity.this, url, new Entry[]{new ArticleItem()}, null);
                }
            }
        });
        // Records the impression as soon as the advert is known to be shown.
        AdTracker.trackImpression(advItem.getTracker()
                .getImpressionUrl());

        effect = advItem.getEffects();

        if (TextUtils.isEmpty(effect) || !EFFECT_TYPES.contains(effect)) {
            effect = EFFECT_TYPES.get(0);
        }

        // Fade-in goes from half to full opacity and fade-out from 0.2 to nothing; both use the
        // loop effect's duration.
        fadeInAnimation = new AlphaAnimation(0.5f, 1.0f);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setDuration(getDurationFor(EFFECT_TYPES.get(2)));
        fadeInAnimation
                .setInterpolator(new LinearInterpolator());

        fadeOutAnimation = new AlphaAnimation(0.2f, 0f);
        fadeOutAnimation.setDuration(getDurationFor(EFFECT_TYPES.get(2)));
        fadeOutAnimation
                .setInterpolator(new LinearInterpolator());
        fadeInAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Example with three images: the first fade-in ends at index 0 and shows
                        // image 1, the next at 1 shows image 2, and at 2 the jump runs.
                        if (currentIndex < picList.size() - 1) {
                            showNextPic();
                            currentIndex++;
                        } else {
                            openSplash();
                        }
                    }
                });

        applyEffect();
        // 倒计时秒数取时长的首位数字，再乘以图片数量
        skipCountdown = Integer.valueOf(String.valueOf(getDurationFor(EFFECT_TYPES.get(2))).substring(0, 1));
        skipCountdown = skipCountdown * picList.size();
        skipButton.setText(skipCountdown + "s 跳过");
        countdownHandler = new Handler();
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Decrements before display, so a start of 6 shows 5 after one second and jumps
                // when it reaches 0.
                skipButton.setText((--skipCountdown) + "s 跳过");
                if (skipCountdown != 0) {
                    countdownHandler.postDelayed(this, 1000);
                } else {
                    openSplash();
                    countdownHandler.removeCallbacks(this);
                }
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.adv);
        // Without valid extras there is nothing to show, so the activity goes straight to the home
        // screen.
        if (readIntentExtras()) {
            initViews();
        } else {
            openSplash();
        }
    }

    @Override
    public void onAdvEmpty() {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Blocks any late jump and drops the pending timers and countdown posts so none runs after
        // the activity is gone.
        jumpPending = false;
        delayHandler.removeCallbacksAndMessages(null);
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void scheduleJump(String effect) {
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                openSplash();
            }
        }, getDurationFor(effect));
    }

    /**
     * Converts the advert's auto-close seconds to milliseconds; zero falls back to 1000 ms for the
     * flash effect and 2000 ms for the others. Example: auto-close 3 gives 3000 for every effect.
     */
    private int getDurationFor(String effect) {
        int delay = DEFAULT_DELAY_MS;
        int duration = DEFAULT_DURATION_MS;
        int mills = advItem.getAutoClose() * 1000;
        if (TextUtils
                .equals(effect, EFFECT_TYPES.get(0))) {// 闪现
            return mills == 0 ? delay : mills;
        } else if (TextUtils.equals(effect,
                EFFECT_TYPES.get(1))) {// 缩放
            return mills == 0 ? duration : mills;
        } else {// 循环
            return mills == 0 ? duration : mills;
        }
    }

}
