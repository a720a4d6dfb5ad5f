package cn.com.drararel.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide record of screen states (named flags) and of the URLs requested at start.
 */
public class ActivityStateManager {
	private static final ActivityStateManager instance = new ActivityStateManager();
	private final Map<String, Boolean> flags = new HashMap<String, Boolean>();
	private final List<String> urls = new ArrayList<String>();

	public static ActivityStateManager getInstance() {
		return instance;
	}

	public synchronized void setFlag(String name, boolean value) {
		flags.put(name, value);
	}

	public synchronized void addUrl(String url) {
		if (!urls.contains(url)) {
			urls.add(url);
		}
	}
}
