// Stand-in for the Google VR video widget's event listener (no registry serves the VR SDK).
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onCompletion() {
    }
}
