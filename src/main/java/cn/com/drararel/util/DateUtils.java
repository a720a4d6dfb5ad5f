package cn.com.drararel.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds.
 */
public class DateUtils {

	public static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * language is a language tag such as "en"; empty uses the default locale.
	 */
	public static String formatDate(long millis, String pattern, String language) {
		Locale locale = TextUtils.isEmpty(language) ? Locale.getDefault() : new Locale(language);
		return new SimpleDateFormat(pattern, locale).format(new Date(millis));
	}

	/**
	 * start and end joined by separator; the end uses shortPattern when it falls in the start's
	 * year, e.g. "2024-03-01~03-08".
	 */
	public static String formatRange(long start, long end, String pattern, String shortPattern,
			String separator) {
		Calendar s = Calendar.getInstance();
		s.setTimeInMillis(start);
		Calendar e = Calendar.getInstance();
		e.setTimeInMillis(end);
		String endPattern = s.get(Calendar.YEAR) == e.get(Calendar.YEAR) ? shortPattern : pattern;
		return format(start, pattern) + separator + format(end, endPattern);
	}
}
