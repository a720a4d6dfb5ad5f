package cn.com.drararel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import cn.com.drararel.SlateApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = SlateApplication.class)
public class TextRulesTest {

	private long millis(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.getTimeInMillis();
	}

	@Test
	public void rangeShortensEndOnlyWithinOneYear() {
		assertEquals("2024-03-01~03-08",
				DateUtils.formatRange(millis(2024, 3, 1), millis(2024, 3, 8), "yyyy-MM-dd", "MM-dd", "~"));
		assertEquals("2024-12-30~2025-01-05",
				DateUtils.formatRange(millis(2024, 12, 30), millis(2025, 1, 5), "yyyy-MM-dd", "MM-dd", "~"));
	}
}
