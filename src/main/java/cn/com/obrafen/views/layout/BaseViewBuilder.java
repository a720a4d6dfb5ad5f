/*
 * Turns template attributes into view settings, one attribute per parseAttribute call. Layout
 * values (size, padding, margin, weight, gravity, layout gravity) accumulate in protected fields
 * for subclasses to read once a node is parsed. Visual values are applied to the view at once, and
 * binder hints are stored as view tags. A "name" attribute both gives the view an id through
 * LayoutParamsHelper.idOf and registers it in the ArticleViewBuilder's view map, which is how
 * controllers such as the atlas one find it. Number and colour values are parsed directly, so
 * malformed ones throw.
 */
package cn.com.obrafen.views.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obrafen.views.ResourceIds;
import cn.com.obrafen.views.article2.ArticleViewBuilder;
import cn.com.obrafen.views.video.ArticleHelper;

/**
 * Reads one template node's attributes: size, padding, margin, weight, gravity, look, and the
 * name under which the view goes into the builder's view map. Sizes are in dp.
 */
public class BaseViewBuilder {
    protected Context activity;
    protected ArticleViewBuilder articleViewBuilder;
    /**
     * padding and margin are in pixels, in left, top, right, bottom order, as parseBox fills them.
     */
    protected int[] padding = new int[4];
    protected int[] margin = new int[4];
    /**
     * Index 0 is width and index 1 is height; both default to wrap_content.
     */
    protected int[] widthHeight = {LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT};
    /**
     * -1 marks weight and both gravities as not given; a parsed gravity is never negative.
     */
    protected float weight = -1;
    protected int gravity = -1;
    protected int linearGravity = -1;

    public BaseViewBuilder(Context activity, ArticleViewBuilder articleViewBuilder) {
        this.activity = activity;
        this.articleViewBuilder = articleViewBuilder;
    }

    /**
     * Stores one attribute: layout values into the fields the builders read afterwards, the rest
     * straight onto the view.
     */
    protected void parseAttribute(String name, String value, View v) {
        // A null value leaves both the view and the fields unchanged.
        if (value == null) {
            return;
        }
        switch (name) {
            case "name":
                // The same name always yields the same id, so relative anchors written as names
                // resolve to this view; a second node with the same name replaces the first in the
                // view map.
                v.setId(LayoutParamsHelper.idOf(value));
                if (articleViewBuilder != null) {
                    articleViewBuilder.getViewMap().put(value, v);
                }
                break;
            case "width":
                widthHeight[0] = parseSize(value);
                break;
            case "height":
                widthHeight[1] = parseSize(value);
                break;
            case "padding":
                parseBox(value, padding);
                break;
            case "margin":
                parseBox(value, margin);
                break;
            case "weight":
                // Float.parseFloat throws NumberFormatException on a non-numeric weight, as do the
                // numeric cases below.
                weight = Float.parseFloat(value);
                break;
            case "gravity":
                gravity = parseGravity(value);
                // TextView is tested first, so any view that is both gets text gravity; other view
                // types only keep the stored value.
                if (v instanceof TextView) {
                    ((TextView) v).setGravity(gravity);
                } else if (v instanceof LinearLayout) {
                    ((LinearLayout) v).setGravity(gravity);
                }
                break;
            case "layout_gravity":
                // Only stored, since it belongs to the parent's layout params rather than to the
                // view.
                linearGravity = parseGravity(value);
                break;
            case "orientation":
                // Any value other than "vertical" gives a horizontal layout.
                if (v instanceof LinearLayout) {
                    ((LinearLayout) v).setOrientation("vertical".equals(value)
                            ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                }
                break;
            case "background":
                ArticleHelper.setBackground(v, value);
                break;
            case "visibility":
                // Any value other than "gone" or "invisible" makes the view visible.
                v.setVisibility("gone".equals(value) ? View.GONE
                        : "invisible".equals(value) ? View.INVISIBLE : View.VISIBLE);
                break;
            case "click":
                // The click action string is kept on the view, and the view is listed so the
                // builder can wire it up later.
                v.setTag(ResourceIds.Id.click, value);
                if (articleViewBuilder != null) {
                    articleViewBuilder.getClickViews().add(v);
                }
                break;
            case "tab":
                if (articleViewBuilder != null) {
                    articleViewBuilder.getTabViews().add(v);
                }
                break;
            case "text":
                if (v instanceof TextView) {
                    ((TextView) v).setText(value);
                }
                break;
            case "textSize":
                if (v instanceof TextView) {
                    ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value));
                }
                break;
            case "textColor":
                if (v instanceof TextView) {
                    ((TextView) v).setTextColor(Color.parseColor(value));
                }
                break;
            case "textStyle":
                if (v instanceof TextView && "bold".equals(value)) {
                    ((TextView) v).setTypeface(Typeface.DEFAULT_BOLD);
                }
                break;
            case "maxLines":
                if (v instanceof TextView) {
                    ((TextView) v).setMaxLines(Integer.parseInt(value));
                    ((TextView) v).setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
            case "scaleType":
                if (v instanceof ImageView) {
                    ((ImageView) v).setScaleType(ImageView.ScaleType.valueOf(value.toUpperCase()));
                }
                break;
            case "src":
                if (v instanceof ImageView) {
                    ArticleHelper.setPlaceholder((ImageView) v, value);
                }
                break;
            default:
                // Attribute names not matched above go to parseTag, which drops any it does not
                // know.
                parseTag(name, value, v);
                break;
        }
    }

    /**
     * Attributes the binders read back from the view's tags (placeholder, date format, colours of
     * selected and read states).
     */
    private void parseTag(String name, String value, View v) {
        int key;
        switch (name) {
            case "placeholder": key = ResourceIds.Id.img_placeholder; break;
            case "img_use": key = ResourceIds.Id.img_use; break;
            case "date_format": key = ResourceIds.Id.date_format; break;
            case "date_format_language": key = ResourceIds.Id.date_format_language; break;
            case "select_bg": key = ResourceIds.Id.select_bg; break;
            case "select_color": key = ResourceIds.Id.select_color; break;
            case "unselect_bg": key = ResourceIds.Id.unselect_bg; break;
            case "unselect_color": key = ResourceIds.Id.unselect_color; break;
            case "title_default_color": key = ResourceIds.Id.title_default_color; break;
            case "title_readed_color": key = ResourceIds.Id.title_readed_color; break;
            case "title_default_font": key = ResourceIds.Id.title_default_font; break;
            case "title_readed_font": key = ResourceIds.Id.title_readed_font; break;
            default: return;
        }
        // Only the twelve names listed reach this point; the raw string is kept under its key for
        // binders to read back.
        v.setTag(key, value);
    }

    protected int dp(float value) {
        // Rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5, stored as 11.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private int parseSize(String value) {
        // Prefix matching accepts "match_parent", "fill_parent" and "wrap_content" alike; anything
        // else must be a dp number.
        if (value.startsWith("match") || value.startsWith("fill")) {
            return LinearLayout.LayoutParams.MATCH_PARENT;
        }
        if (value.startsWith("wrap")) {
            return LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        return dp(Float.parseFloat(value));
    }

    /**
     * "8" sets all four sides, "8,4" left/right and top/bottom, "l,t,r,b" each side.
     */
    private void parseBox(String value, int[] box) {
        String[] parts = value.split(",");
        for (int i = 0; i < 4; i++) {
            // Two parts alternate, so "8,4" at density 2 gives {16, 8, 16, 8}. Any count other
            // than two or four uses the first part for every side, so "1,2,3" sets all four sides
            // to 1 dp.
            String part = parts.length == 4 ? parts[i] : parts.length == 2 ? parts[i % 2] : parts[0];
            box[i] = dp(Float.parseFloat(part.trim()));
        }
    }

    private int parseGravity(String value) {
        int result = 0;
        // Parts joined by "|" are OR-ed together, so "center_vertical|right" combines both flags;
        // unknown parts are ignored, and a value with none known gives 0.
        for (String part : value.split("\\|")) {
            switch (part.trim()) {
                case "center": result |= Gravity.CENTER; break;
                case "center_vertical": result |= Gravity.CENTER_VERTICAL; break;
                case "center_horizontal": result |= Gravity.CENTER_HORIZONTAL; break;
                case "left": result |= Gravity.LEFT; break;
                case "right": result |= Gravity.RIGHT; break;
                case "top": result |= Gravity.TOP; break;
                case "bottom": result |= Gravity.BOTTOM; break;
                default: break;
            }
        }
        return result;
    }
}
