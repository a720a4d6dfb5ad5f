/*
 * Shows an animated notice page: the light view fades in as soon as the page is built, then the
 * UFO view bobs up and down. Tapping OK runs a three-step flight of the ship view, and only when
 * that ends is a dialog shown with the stored user's title text and three actions. The isFinished
 * flag links the two animation chains: once OK is pressed, the light animation's end no longer
 * switches to the UFO bobbing. Each stage sets the visibility of the ufo, ship and light views
 * explicitly. In the dialog, cancel puts the page back to a still UFO, one action opens the shop,
 * and the other finishes the hosting activity, which must be a MyCoinUseNoticeActivity.
 */
package cn.com.ralrinix.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.drararel.SlateApplication;
import cn.com.drararel.model.ArticleInfo;
import cn.com.drararel.util.NetworkUtils;
import cn.com.ralrinix.MyCoinUseNoticeActivity;
import cn.com.ralrinix.R;
import cn.com.ralrinix.listener.ContentPage;
import cn.com.ralrinix.util.LoginNavigator;

public class MyCoinNoticeView implements ContentPage {
    private Context context;
    private View rootView;
    private View ufoView;
    private View shipView;
    private View lightView;
    private Button okButton;
    private ArticleInfo user;
    /**
     * Starts false and is set true only by playStartAnimation; nothing here clears it, so after OK
     * the light-to-UFO switch stays blocked.
     */
    private boolean isFinished;

    public MyCoinNoticeView(Context context) {
        this.context = context;
        initView();
    }

    /**
     * 开启飞船的灯光
     * */
    private void startLightAnimation() {
        // Fades from transparent to opaque over 300 ms, repeated 3 more times, so about 1200 ms in
        // all; fillAfter holds it opaque, and onAnimationEnd fires once after the last pass.
        AlphaAnimation lightAnimation = new AlphaAnimation(0, 1);
        lightAnimation.setFillAfter(true);
        lightAnimation.setDuration(300);
        lightAnimation.setRepeatCount(3);
        lightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Skips the UFO bobbing when OK was pressed while the light was still fading.
                if (isFinished)
                    return;
                resetShipAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lightView.startAnimation(lightAnimation);
    }

    /**
     * 初始化飞船和光动画
     * */
    private void playStartAnimation() {
        // Set before the views are cleared, so an end of the light animation from this point on
        // returns early instead of hiding the ship.
        isFinished = true;
        ufoView.clearAnimation();
        lightView.clearAnimation();
        shipView.clearAnimation();
        ufoView.setVisibility(View.INVISIBLE);
        lightView.setVisibility(View.GONE);
        shipView.setVisibility(View.VISIBLE);
        // Passing false lets each step keep its own interpolator. The steps run one after another
        // through start offsets: up 0 to 200 ms, left 200 to 400 ms, right for 500 ms from 400 ms,
        // so 900 ms total. With a 1080 px wide screen the ship moves 270 px left, then 1080 px
        // right.
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation stepOneAnimation = new TranslateAnimation(0, 0, 0,
                -context.getResources().getDimensionPixelSize(R.dimen.my_coin_notice_ok_margin_top) / 2);
        stepOneAnimation.setFillAfter(true);
        long duration = 200;
        stepOneAnimation.setDuration(duration);
        stepOneAnimation.setInterpolator(new DecelerateInterpolator());
        TranslateAnimation stepTwoAnimation = new TranslateAnimation(0, -SlateApplication.screenWidth / 4, 0,
                0);
        stepTwoAnimation.setFillAfter(true);
        stepTwoAnimation.setDuration(duration);
        stepTwoAnimation.setStartOffset(duration);
        stepTwoAnimation.setInterpolator(new DecelerateInterpolator());
        TranslateAnimation stepThreeAnimation = new TranslateAnimation(0, SlateApplication.screenWidth,
                0, 0);
        stepThreeAnimation.setFillAfter(true);
        stepThreeAnimation.setDuration(500);
        stepThreeAnimation.setStartOffset(duration * 2);
        stepThreeAnimation.setInterpolator(new AccelerateInterpolator());
        animationSet.addAnimation(stepOneAnimation);
        animationSet.addAnimation(stepTwoAnimation);
        animationSet.addAnimation(stepThreeAnimation);
        // Keeps the ship at its final offset until the next clearAnimation, so it stays off to the
        // right while the dialog is up.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog opens only once the whole 900 ms set has ended.
                showEmailDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shipView.startAnimation(animationSet);
    }

    /**
     * 恢复在orign点的飞船动画
     * */
    private void resetShipAnimation() {
        // Hides the light and ship and shows the UFO before it starts moving.
        lightView.clearAnimation();
        lightView.setVisibility(View.GONE);
        shipView.setVisibility(View.GONE);
        ufoView.setVisibility(View.VISIBLE);
        TranslateAnimation ufoInxAnimation = new TranslateAnimation(0, 0, 0,
                SlateApplication.screenHeight * 50 / 1024);
        ufoInxAnimation.setFillAfter(false);
        // Five repeats in reverse mode make six 500 ms passes (down, up, down, up, down, up), so
        // the UFO ends where it began after 3 s; with fillAfter off it is not held at an offset
        // either way.
        ufoInxAnimation.setRepeatCount(5);
        ufoInxAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        ufoInxAnimation.setDuration(500);
        ufoView.startAnimation(ufoInxAnimation);
    }

    /**
     * 初始化布局
     * */
    private void initView() {
        // Called from the constructor, so the light animation starts as soon as the page is built.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_my_coin_notice, null);
        ufoView = rootView.findViewById(R.id.my_coin_notice_ufo);
        shipView = rootView.findViewById(R.id.my_coin_notice_ship);
        lightView = rootView.findViewById(R.id.my_coin_notice_light);

        // The same stored user fills the email line in the dialog; if it is null, both the welcome
        // name and the address keep their layout text.
        user = NetworkUtils.getUser(context);
        if (user != null) {
            TextView userName = (TextView) rootView.findViewById(R.id.my_coin_notice_user_name);
            // The welcome template is formatted with the user's extra field as its only argument.
            userName.setText(String.format(context.getString(R.string.welcom_user),user.getExtra()) );
        }
        okButton = (Button)rootView.findViewById(R.id.my_coin_notice_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playStartAnimation();
            }
        });
        startLightAnimation();
    }

    /**
     * The dialog view is sized to the screen width minus twice the dp20 dimension, e.g. 1080 - 2 *
     * 40 = 1000 px, and centered horizontally.
     */
    private void showEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.popup_window_confirm_email, null);

        int marginSize = context.getResources().getDimensionPixelSize(R.dimen.dp20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                SlateApplication.screenWidth - marginSize * 2,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        dialogView.setLayoutParams(params);
        builder.setView(dialogView);
        final Dialog alertDialog = builder.create();
        // The child views are looked up after show, which works because they belong to dialogView,
        // which this method keeps a reference to.
        alertDialog.show();
        TextView emailAddressView = (TextView) dialogView
                .findViewById(R.id.confirm_email_window_address);
        View gotoShop = dialogView
                .findViewById(R.id.confirm_email_window_goto_shop);
        View modifyEmail = dialogView
                .findViewById(R.id.confirm_email_window_modify_email);
        View cancelButton = dialogView
                .findViewById(R.id.confirm_email_window_cancel);
        if (user != null) {
            emailAddressView.setText(user.getTitle());
        }
        gotoShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                //去商店
                LoginNavigator.gotoShop(context, true, true);
            }
        });
        modifyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                //去个人中心
                ((MyCoinUseNoticeActivity)context).finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                // Clears the ship's held offset and shows a still UFO; the bobbing is not
                // restarted, and isFinished stays true.
                ufoView.clearAnimation();
                lightView.clearAnimation();
                shipView.clearAnimation();
                ufoView.setVisibility(View.VISIBLE);
                lightView.setVisibility(View.GONE);
                shipView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setBarVisible(boolean visible) {
        // The bar is found by id on each call rather than cached in a field.
        rootView.findViewById(R.id.my_coin_notice_bar_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getBackButton() {
        return rootView.findViewById(R.id.my_coin_notice_button_back);
    }

    @Override
    public View getRootView() {
        return rootView;
    }


}
