package cn.com.obrafen.config;

/**
 * Holds the app key read from the user info at start.
 */
public class ConfigHolder {
	public static String value = "";
}
