/*
 * Builds a plain View, or fills in one the caller made, from the parser's current start tag. Each
 * attribute goes to the base class parseAttribute, and the inherited padding, size, margin, weight
 * and gravity fields are applied afterwards. LayoutParamsHelper decides from the parent whether
 * LinearLayout or RelativeLayout params are built. Relative rules and anchors are parsed only in
 * the relative case.
 */
package cn.com.obrafen.views.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.obrafen.views.article2.ArticleViewBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 * view的xml构造器
 * 
 * 
 */
public class ViewBuilder extends BaseViewBuilder {

    public ViewBuilder(Context activity,
            ArticleViewBuilder articleViewBuilder) {
        super(activity, articleViewBuilder);
    }

    private void applyAttribute(String name, String value, View v) {
        super.parseAttribute(name, value, v);
    }

    public View createView(XmlPullParser parser, View parentView) {
        // Overload that supplies a fresh empty View made with the builder's context.
        return createView(parser, new View(activity), parentView);
    }

    /**
     * Gives view (made by the caller) the current start tag's attributes and the params its
     * parent takes.
     */
    public View createView(XmlPullParser parser, View view, View parentView) {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 如果是LinearParams参数,则优先使用LinearParams属性
        boolean useLinearParams = LayoutParamsHelper
                .isLinearParent(linearParams, relParams, parentView);
        // getAttributeCount returns -1 when the parser is not on a start tag; the view then comes
        // back as passed, with no params set.
        int count = parser.getAttributeCount();
        if (count == -1) {
            return view;
        }
        for (int i = 0; i < count; i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            applyAttribute(name, value, view);
            // Relative rules and anchors are gathered only when the parent is not linear.
            if (!useLinearParams) {
                LayoutParamsHelper.parseRelativeRule(name, value, relParams);
                LayoutParamsHelper.parseRelativeAnchor(name, value,
                        relParams);
            }
        }
        // Applied after the loop so the padding reflects every padding attribute of the tag.
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        if (useLinearParams) {
            linearParams.width = widthHeight[0];
            linearParams.height = widthHeight[1];
            // -1 means the attribute was absent, leaving LinearLayout's default weight and
            // gravity.
            if (weight != -1) {
                linearParams.weight = weight;
            }
            if (linearGravity != -1) {
                linearParams.gravity = linearGravity;
            }
            linearParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
            view.setLayoutParams(linearParams);
        } else {
            // The relative branch carries only size and margins; weight and linear gravity are
            // dropped.
            relParams.width = widthHeight[0];
            relParams.height = widthHeight[1];
            relParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
            view.setLayoutParams(relParams);
        }
        return view;
    }
}
