/*
 * Handles the accept button of the second consent dialog the same way as the first dialog's
 * accept: submitPrivacyAgreement with the version held by the decline listener, then initSdk, push
 * registration and dismissal of the dialog.
 */
package com.ralsatro.metacity;

import android.app.Dialog;
import android.view.View;

import cn.com.obrafen.push.PushManager;

class AgreeClickListener implements View.OnClickListener {
    final PrivacyDeclineListener declineListener;
    final Dialog dialog;

    AgreeClickListener(PrivacyDeclineListener declineListener, Dialog dialog) {
        this.declineListener = declineListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        declineListener.activity.submitPrivacyAgreement(declineListener.version);
        declineListener.activity.initSdk();
        PushManager.getInstance(declineListener.activity.getApplicationContext())
                .register(declineListener.activity.getApplicationContext());
        dialog.dismiss();
    }
}
