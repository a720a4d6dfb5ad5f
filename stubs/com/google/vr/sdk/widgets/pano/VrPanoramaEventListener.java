// Stand-in for the Google VR panorama widget's event listener (no registry serves the VR SDK).
package com.google.vr.sdk.widgets.pano;

public class VrPanoramaEventListener {
    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }
}
