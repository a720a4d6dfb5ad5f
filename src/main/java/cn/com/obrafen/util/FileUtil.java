package cn.com.obrafen.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.drararel.SlateApplication;

import java.io.File;

/**
 * Where downloads live: one folder under the app's files; a zip is kept as its file name and
 * unpacked into a folder of its base name.
 */
public class FileUtil {
    private static String root;

    /**
     * Sets the download folder under the application's files folder.
     */
    public static void init() {
        File dir = new File(SlateApplication.appContext.getFilesDir(), "download");
        dir.mkdirs();
        root = dir.getAbsolutePath();
    }

    public static String getPath(String name) {
        if (root == null) {
            init();
        }
        return root + "/" + name;
    }

    /**
     * The page inside an unpacked ad folder: the folder's name with .html.
     */
    public static String getFileName(String url) {
        return ArticleActions.getFolderName(url) + ".html";
    }

    /**
     * The file a download of this URL is written to.
     */
    public static File getBreakPointFile(String url) {
        File file = new File(getPath(ArticleActions.getFileName(url)));
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * After unpacking the zip is not needed any more.
     */
    public static void finishDownload(String url) {
        new File(getPath(ArticleActions.getFileName(url))).delete();
    }

    /**
     * Whether the URL's download was unpacked.
     */
    public static boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && new File(getPath(ArticleActions.getFolderName(url))).isDirectory();
    }

    public static String getCachePath(String url) {
        return isCached(url) ? getPath(ArticleActions.getFolderName(url)) : "";
    }

    /**
     * The privacy policy and user agreement bundled with the app.
     */
    public static String getLocalPrivacyPath(Context context) {
        return "file:///android_asset/privacy.html";
    }

    public static String getLocalUserAgreementPath(Context context) {
        return "file:///android_asset/agreement.html";
    }
}
