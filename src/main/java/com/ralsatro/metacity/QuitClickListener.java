/*
 * Handles the quit button of the second consent dialog: it closes the dialog and finishes the
 * splash activity without saving consent, so the next launch asks again.
 */
package com.ralsatro.metacity;

import android.app.Dialog;
import android.view.View;

class QuitClickListener implements View.OnClickListener {
    final PrivacyDeclineListener declineListener;
    final Dialog dialog;

    QuitClickListener(PrivacyDeclineListener declineListener, Dialog dialog) {
        this.declineListener = declineListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        declineListener.activity.finish();
    }
}
