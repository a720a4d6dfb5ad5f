package cn.com.obrafen.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays videos from a local copy: the first request for an address starts a download into the
 * cache folder and plays from the network; later requests play the finished copy.
 */
public class VideoCacheProxy {
    private final File dir;
    private final OkHttpClient client = new OkHttpClient();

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
                File part = new File(file.getPath() + ".part");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    part.renameTo(file);
                } catch (Exception e) {
                    part.delete();
                }
            }
        }.start();
        return url;
    }
}
