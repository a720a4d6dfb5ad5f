/*
 * Handles the decline button of the first consent dialog by replacing it with a second dialog that
 * cannot be cancelled, whose buttons get AgreeClickListener and QuitClickListener. Those listeners
 * read this object's activity and version, so the version offered in the first dialog is the one
 * saved if the user then accepts.
 */
package com.ralsatro.metacity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class PrivacyDeclineListener implements View.OnClickListener {
    final SplashActivity2 activity;
    final Dialog dialog;
    final int version;

    PrivacyDeclineListener(SplashActivity2 activity, Dialog dialog, int version) {
        this.activity = activity;
        this.dialog = dialog;
        this.version = version;
    }

    @Override
    public void onClick(View view) {
        // The first dialog closes before the second opens, so only one is on screen at a time.
        dialog.dismiss();
        //显示二次弹窗
        final Dialog dialog2 = new Dialog(activity.context, R.style.dialog_style_floationg);
        dialog2.setContentView(R.layout.user_privacy_remind_layout2);
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog2.setCancelable(false);
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.show();
        TextView tv_check_agreement = dialog2.findViewById(R.id.check_agreement_tv);
        TextView tvRight = dialog2.findViewById(R.id.right_sure);
        TextView tvLeft = dialog2.findViewById(R.id.left_quit);
        activity.setAgreementLinks(tv_check_agreement);

        tvRight.setOnClickListener(new AgreeClickListener(this, dialog2));
        tvLeft.setOnClickListener(new QuitClickListener(this, dialog2));
    }
}
