package cn.com.obrafen.util.share;

/**
 * The share SDK's app key, read from the app's user info at start.
 */
public class ShareConfig {
    public static String appKey = "";
}
