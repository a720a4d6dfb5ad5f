/*
 * Resolves the relative-layout side of template attributes and hands out stable view ids for node
 * names. idOf is shared with BaseViewBuilder's "name" handling, so a view and any anchor that
 * names it get the same id whichever is parsed first. Rules and anchors are looked up in parallel
 * name and constant tables.
 */
package cn.com.obrafen.views.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.obrafen.views.article2.ArticleTags;
import cn.com.obrafen.views.article2.IdGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the layout params of a template node: which params the parent takes, relative rules
 * (alignParentTop="true") and anchors (below="@title").
 */
public class LayoutParamsHelper {
    /**
     * Process-wide and never cleared, so a name keeps its id across every template built.
     */
    private static final Map<String, Integer> ids = new HashMap<String, Integer>();
    /**
     * RULE_NAMES and RULES, like ANCHOR_NAMES and ANCHORS, pair by index and must keep the same
     * length and order.
     */
    private static final String[] RULE_NAMES = {"alignParentLeft", "alignParentTop",
            "alignParentRight", "alignParentBottom", "centerInParent", "centerHorizontal",
            "centerVertical"};
    private static final int[] RULES = {RelativeLayout.ALIGN_PARENT_LEFT,
            RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT,
            RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_IN_PARENT,
            RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL};
    private static final String[] ANCHOR_NAMES = {"below", "above", "toLeftOf", "toRightOf",
            "alignLeft", "alignTop", "alignRight", "alignBottom"};
    private static final int[] ANCHORS = {RelativeLayout.BELOW, RelativeLayout.ABOVE,
            RelativeLayout.LEFT_OF, RelativeLayout.RIGHT_OF, RelativeLayout.ALIGN_LEFT,
            RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_RIGHT, RelativeLayout.ALIGN_BOTTOM};

    /**
     * The view id of a node name; every name gets one id, so anchors find the named view.
     */
    public static synchronized int idOf(String name) {
        Integer id = ids.get(name);
        if (id == null) {
            id = IdGenerator.nextId();
            ids.put(name, id);
        }
        return id;
    }

    /**
     * True when the parent is a LinearLayout (linear params win); a RelativeLayout parent or none
     * takes relative params.
     */
    public static boolean isLinearParent(LinearLayout.LayoutParams linearParams,
                                         RelativeLayout.LayoutParams relParams, View parentView) {
        // Only the parent's type is checked; the two params arguments do not affect the result.
        return parentView instanceof LinearLayout;
    }

    public static void parseRelativeRule(String name, String value,
                                         RelativeLayout.LayoutParams params) {
        // Rules are switched on only by the exact string "true"; any other value leaves the params
        // unchanged.
        if (!"true".equals(value)) {
            return;
        }
        for (int i = 0; i < RULE_NAMES.length; i++) {
            if (RULE_NAMES[i].equals(name)) {
                params.addRule(RULES[i]);
            }
        }
    }

    public static void parseRelativeAnchor(String name, String value,
                                           RelativeLayout.LayoutParams params) {
        // Values without the anchor prefix are ignored, which keeps plain values out of the anchor
        // tables.
        if (value == null || !value.startsWith(ArticleTags.atPrefix)) {
            return;
        }
        for (int i = 0; i < ANCHOR_NAMES.length; i++) {
            if (ANCHOR_NAMES[i].equals(name)) {
                // Exactly one leading character is dropped before the lookup, so an anchor to
                // "title" reaches the id that idOf gave the node named title.
                params.addRule(ANCHORS[i], idOf(value.substring(1)));
            }
        }
    }
}
