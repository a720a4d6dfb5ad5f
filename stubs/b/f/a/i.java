// Stand-in for a video cache proxy (library not served): the first request of a URL starts a download into the cache
// and plays from the network; once the copy is complete the cached file is served instead.
package b.f.a;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class i {
    private final File dir;
    private final OkHttpClient client = new OkHttpClient();
    private final Set<String> loading = new HashSet<>();

    public i(Context context) {
        dir = new File(context.getCacheDir(), "video-cache");
        dir.mkdirs();
    }

    public File cacheFile(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The path to play: the cached copy when complete, else the URL itself (and the copy is started). */
    public String getCachedUrl(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        File file = cacheFile(url);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        synchronized (loading) {
            if (!loading.add(url)) {
                return url;
            }
        }
        new Thread(() -> download(url, file), "video-cache").start();
        return url;
    }

    private void download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                part.renameTo(file);
            }
        } catch (Exception e) {
            part.delete();
        } finally {
            synchronized (loading) {
                loading.remove(url);
            }
        }
    }
}
