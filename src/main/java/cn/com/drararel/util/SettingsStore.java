package cn.com.drararel.util;

/**
 * The application's settings holder (SlateApplication.settingsStore); it keeps no values yet.
 */
public class SettingsStore {
}
