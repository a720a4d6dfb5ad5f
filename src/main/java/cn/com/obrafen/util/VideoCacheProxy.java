package cn.com.obrafen.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import cn.com.drararel.util.FileUtils;

/**
 * Plays videos from a local copy: the first request for an address starts a download into the
 * cache folder and plays from the network; later requests play the finished copy.
 */
public class VideoCacheProxy {
    private final File dir;

    public VideoCacheProxy(Context context) {
        dir = new File(context.getCacheDir(), "video");
        dir.mkdirs();
    }

    public String getProxyUrl(final String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        final File file = new File(dir, Integer.toHexString(url.hashCode()) + ".mp4");
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        new Thread() {
            public void run() {
                FileUtils.download(url, file);
            }
        }.start();
        return url;
    }
}
