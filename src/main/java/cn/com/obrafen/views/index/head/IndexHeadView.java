package cn.com.obrafen.views.index.head;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the auto-scroll handlers of every focus carousel, so all of them stop together.
 */
public class IndexHeadView {
    private List<AutoScrollHandler> handlers = new ArrayList<AutoScrollHandler>();

    public void addScrollHandler(AutoScrollHandler handler) {
        handlers.add(handler);
    }

    /**
     * Stops every carousel and forgets them.
     */
    public void reset() {
        for (AutoScrollHandler handler : handlers) {
            handler.stopScroll();
        }
        handlers.clear();
    }
}
