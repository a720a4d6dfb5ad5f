package cn.com.obrafen.startup;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import cn.com.drararel.model.Entry;

/**
 * The app's data events. Screens register under a name (a new one under the same name takes
 * the old one's place) and get each posted {@link Event} (type 1 the columns loaded, 2 a
 * column's articles loaded, 4 logout).
 */
public class ObservableEvent extends Observable {
	/** the columns loaded (data: the TagInfoList) */
	public static final int TYPE_COLUMNS = 1;
	/** a column's articles loaded (data: the TagArticleList) */
	public static final int TYPE_ARTICLES = 2;

	private final Map<String, Observer> named = new HashMap<String, Observer>();

	public static class Event {
		public final int type;
		public final Entry data;

		public Event(int type, Entry data) {
			this.type = type;
			this.data = data;
		}
	}

	public synchronized void register(Observer observer, String name) {
		Observer old = named.put(name, observer);
		if (old != null)
			deleteObserver(old);
		addObserver(observer);
	}

	public void post(int type, Entry entry) {
		setChanged();
		notifyObservers(new Event(type, entry));
	}

	@Override
	public synchronized void deleteObservers() {
		super.deleteObservers();
		named.clear();
	}
}
