/*
 * Builds a RelativeLayout from the parser's current start tag. Each attribute goes through the
 * base class parseAttribute, and the inherited size, margin, padding, gravity and weight fields
 * are read back after the attribute loop, so every attribute must be applied first. With no parent
 * the container is treated as the outermost layout and gets RelativeLayout params. Otherwise
 * LayoutParamsHelper decides whether the parent takes linear or relative params, and only that
 * kind is filled and set.
 */
package cn.com.obrafen.views.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.obrafen.views.article2.ArticleViewBuilder;

import org.xmlpull.v1.XmlPullParser;

/**
 * RelativeLayout xml构造器
 * 
 * 
 */
public class RelativeLayoutBuilder extends BaseViewBuilder {
    // 如果是LinearParams参数,则优先使用LinearParams属性
    private boolean useLinearParams = true;

    public RelativeLayoutBuilder(Context activity,
            ArticleViewBuilder articleViewBuilder) {
        super(activity, articleViewBuilder);
    }

    public View createView(XmlPullParser parser, View parentView) {
        // Returned even when the tag has no attributes, in which case no layout params are set.
        RelativeLayout container = new RelativeLayout(activity);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A null parentView marks the outermost layout.
        if (parentView == null) {
            // 父view为null时为最外层布局,只使用RelativeLayout参数
            int count = parser.getAttributeCount();
            // getAttributeCount gives -1 when the parser is not on a start tag; the bare container
            // is returned then.
            if (count == -1) {
                return container;
            }
            for (int i = 0; i < count; i++) {
                applyAttribute(parser.getAttributeName(i),
                        parser.getAttributeValue(i), container);
            }
            // -1 means no gravity attribute was parsed, so RelativeLayout's default gravity stays.
            if (gravity != -1) {
                container.setGravity(gravity);
            }
            // Margins and padding are passed in left, top, right, bottom order, as setMargins and
            // setPadding expect.
            RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                    widthHeight[0], widthHeight[1]);
            scrollParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
            container.setPadding(padding[0], padding[1], padding[2],
                    padding[3]);
            container.setLayoutParams(scrollParams);
        } else {
            // 普通的layout
            useLinearParams = LayoutParamsHelper
                    .isLinearParent(linearParams, relParams, parentView);
            // useLinearParams is a field; it is set on each call that has a parent and left
            // unchanged on the root path.
            int count = parser.getAttributeCount();
            if (count == -1) {
                return container;
            }
            for (int i = 0; i < count; i++) {
                String name = parser.getAttributeName(i);
                String value = parser.getAttributeValue(i);
                applyAttribute(name, value, container);
                // Relative rules and anchors are parsed only for a relative parent, so a linear
                // parent ignores them.
                if (!useLinearParams) {
                    LayoutParamsHelper
                            .parseRelativeRule(name, value, relParams);
                    LayoutParamsHelper.parseRelativeAnchor(name, value,
                            relParams);
                }
            }
            if (gravity != -1) {
                container.setGravity(gravity);
            }
            container
                    .setPadding(padding[0], padding[1], padding[2], padding[3]);
            if (useLinearParams) {
                linearParams.width = widthHeight[0];
                linearParams.height = widthHeight[1];
                // Weight and linear gravity are copied only when parsed, i.e. not -1; otherwise
                // LinearLayout's defaults remain.
                if (weight != -1) {
                    linearParams.weight = weight;
                }
                if (linearGravity != -1) {
                    linearParams.gravity = linearGravity;
                }
                linearParams.setMargins(margin[0], margin[1], margin[2],
                        margin[3]);
                container.setLayoutParams(linearParams);
            } else {
                // A relative parent gets size and margins only; weight and linear gravity do not
                // apply to RelativeLayout params.
                relParams.width = widthHeight[0];
                relParams.height = widthHeight[1];
                relParams.setMargins(margin[0], margin[1], margin[2],
                        margin[3]);
                container.setLayoutParams(relParams);
            }
        }
        return container;
    }

    /**
     * 解析属性
     */
    private void applyAttribute(String name, String value,
            RelativeLayout container) {
        super.parseAttribute(name, value, container);
    }

}
