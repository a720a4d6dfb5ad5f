/*
 * Builds views from template XML and then binds data into them. buildView parses the XML with a
 * pull parser and keeps a stack of open views: each element becomes a view, and that view is added
 * to the view of the element that encloses it. Builders and binders share viewMap, clickViews and
 * tabViews, so the bind methods find views by name only after buildView has filled these. Head and
 * atlas controllers are created only when the template contains their node names. The various bind
 * methods hand the shared state to a new ArticleBinder, the CategoryBinder kept in a field, or a
 * BaseViewBinder.
 */
package cn.com.obrafen.views.article2;

import android.content.Context;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.adapter.SubjectArticleAdapter;
import cn.com.obrafen.views.article2.controller.AtlasController;
import cn.com.obrafen.views.column.ColumnTagAdapter;
import cn.com.obrafen.views.index.adapter.ArticleAdapter;
import cn.com.obrafen.views.index.head.IndexHeadCircularViewPager;
import cn.com.obrafen.views.layout.RelativeLayoutBuilder;
import cn.com.obrafen.views.layout.ViewBuilder;
import cn.com.obrafen.views.loader.ColumnConfigLoader;
import cn.com.obrafen.views.video.ArticleHelper;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.widget.AtlasViewPager;
import cn.com.obrafen.widget.GifView;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The template engine: turns a template's XML (element names are view types or the head and
 * atlas node names, attribute "name" files the view under that key) into views, then binds an
 * article, a column, a focus article or an atlas page into the named views.
 */
public class ArticleViewBuilder {
    private Context context;
    private ViewCreator creator;
    /**
     * Maps names to views. createNode files the head pager, head dot and atlas pager here; the
     * binders look views up in it by tag key.
     */
    private HashMap<String, View> viewMap = new HashMap<String, View>();
    private List<View> clickViews = new ArrayList<View>();
    private List<View> tabViews = new ArrayList<View>();
    private View rootView;
    /**
     * The resolved template XML, kept so bindArticleList can build more copies of this template.
     */
    private String xml;
    /**
     * Sub-builders for a grouped row, one per cell. Null until the first bindArticleList call.
     */
    private List<ArticleViewBuilder> cells;
    private CategoryBinder categoryBinder;
    private HeadViewController headViewController;
    private AtlasController controller;

    public ArticleViewBuilder(Context context, ViewCreator creator) {
        this.context = context;
        this.creator = creator;
    }

    /**
     * data is the template XML itself, or the name of a template file of templateName.
     */
    public View buildView(String data, View parent, String templateName) {
        // Text whose trimmed form starts with "<" is taken as XML. Anything else, including null,
        // is passed to readTemplate as a file name under templateName.
        xml = data != null && data.trim().startsWith("<") ? data
                : ColumnConfigLoader.readTemplate(context, templateName, data);
        rootView = parse(xml, parent);
        // The head and atlas controllers can only exist once parse has filed their pagers in
        // viewMap, so they are created after parsing.
        if (viewMap.get(HeadTags.headViewPager) != null) {
            headViewController = new HeadViewController(context, viewMap);
        }
        if (viewMap.get(AtlasController.PAGER) != null) {
            controller = new AtlasController(context, viewMap);
        }
        return rootView;
    }

    private View parse(String text, View parent) {
        View root = null;
        List<View> stack = new ArrayList<View>();
        // Putting parent on the stack first means the top element is added to parent, when parent
        // is a ViewGroup. The root returned is still that top element, not parent.
        if (parent != null) {
            stack.add(parent);
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(text));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    View top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                    View view = createNode(parser.getName(), parser, top);
                    // The getParent check skips views that a creator or builder has already
                    // attached. Calling addView on a view that already has a parent throws
                    // IllegalStateException.
                    if (top instanceof ViewGroup && view.getParent() == null) {
                        ((ViewGroup) top).addView(view);
                    }
                    if (root == null) {
                        root = view;
                    }
                    stack.add(view);
                } else if (event == XmlPullParser.END_TAG) {
                    // Each END_TAG pops the view its START_TAG pushed, so the top of the stack is
                    // always the innermost open element.
                    stack.remove(stack.size() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When nothing could be built, an empty View is returned so callers never get null.
        return root != null ? root : new View(context);
    }

    private View createNode(String name, XmlPullParser parser, View parent) {
        // The supplied creator gets first try at every element name. It falls through to the
        // built-in types only by returning null.
        if (creator != null) {
            View view = creator.createView(name, parser, parent);
            if (view != null) {
                return view;
            }
        }
        if ("RelativeLayout".equals(name)) {
            return new RelativeLayoutBuilder(context, this).createView(parser, parent);
        }
        if ("View".equals(name)) {
            return new ViewBuilder(context, this).createView(parser, parent);
        }
        // Other names map to a fixed widget type, and ViewBuilder then applies the element's
        // attributes. An unknown name becomes a plain View, so a mistyped element is not an error.
        View view;
        switch (name) {
            case "LinearLayout":
                view = new LinearLayout(context);
                break;
            case "FrameLayout":
                view = new FrameLayout(context);
                break;
            case "TextView":
                view = new TextView(context);
                break;
            case "ImageView":
                view = new ImageView(context);
                break;
            case "GifView":
                view = new GifView(context);
                break;
            case "VideoView":
                view = new FullScreenVideoView(context);
                break;
            case HeadTags.headViewPager:
                view = new IndexHeadCircularViewPager(context);
                viewMap.put(HeadTags.headViewPager, view);
                break;
            case HeadTags.headDot:
                view = new LinearLayout(context);
                viewMap.put(HeadTags.headDot, view);
                break;
            case AtlasController.PAGER:
                view = new AtlasViewPager(context);
                viewMap.put(AtlasController.PAGER, view);
                break;
            default:
                view = new View(context);
                break;
        }
        return new ViewBuilder(context, this).createView(parser, view, parent);
    }

    /**
     * 绑定文章
     */
    public void bindArticle(ArticleItem item, int position, ArticleAdapter adapter,
                            CommonArticleActivity.ArticleEntryType type,
                            Map<String, String> params, String paramValue) {
        // Each call makes a new ArticleBinder over the shared maps, so a binder carries no state
        // from one bind to the next.
        new ArticleBinder(context, viewMap, clickViews, tabViews, adapter)
                .bindItem(item, position, type, params, paramValue);
    }

    /**
     * Binds one row of a grouped list: the row holds size copies of the template, cell i shows
     * article position * size + i, cells past the end are hidden.
     */
    public void bindArticleList(List<ArticleItem> data, int position, int size,
                                ArticleAdapter adapter, CommonArticleActivity.ArticleEntryType type) {
        // The cells are built on the first call only, with that call's size. Later calls reuse
        // those cells, and their size argument affects only the index arithmetic.
        if (cells == null) {
            cells = new ArrayList<ArticleViewBuilder>();
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < size; i++) {
                ArticleViewBuilder cell = new ArticleViewBuilder(context, creator);
                // The stored xml starts with "<", so each cell parses it directly and the template
                // name is not needed.
                View v = cell.buildView(xml, null, "");
                row.addView(v, new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                cells.add(cell);
            }
            // The template's own content is replaced by the row of cells. If the root is not a
            // ViewGroup, the row is never attached.
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).removeAllViews();
                ((ViewGroup) rootView).addView(row, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        for (int i = 0; i < cells.size(); i++) {
            // For example, with size 3 and position 2 the cells show articles 6, 7 and 8. If data
            // holds 7 items, only cell 0 is shown.
            int index = position * size + i;
            ArticleViewBuilder cell = cells.get(i);
            if (data != null && index < data.size()) {
                cell.rootView.setVisibility(View.VISIBLE);
                cell.bindArticle(data.get(index), index, adapter, type,
                        new HashMap<String, String>(), "");
            } else {
                // INVISIBLE rather than GONE, so a short last row keeps its cell widths. Every
                // cell has weight 1 and width 0.
                cell.rootView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 绑定栏目列表中的一个栏目, selected when it is the adapter's selected row.
     */
    public void bindTag(TagInfoList.TagInfo tag, int position, ColumnTagAdapter adapter) {
        // The category binder is made once and reused, so the tabs and clicks it sets up build on
        // the same binder across calls.
        CategoryBinder binder = getCategoryBinder();
        binder.bindTagInfo(tag, position, adapter.getCount());
        binder.applySelection(position == adapter.getSelectedPosition());
    }

    public void bindTagInfo(TagInfoList.TagInfo tag) {
        // A single tag is bound as position 0 of a list of 1, and no selection is applied.
        getCategoryBinder().bindTagInfo(tag, 0, 1);
    }

    private CategoryBinder getCategoryBinder() {
        if (categoryBinder == null) {
            categoryBinder = new CategoryBinder(context, viewMap, tabViews, clickViews);
        }
        return categoryBinder;
    }

    /**
     * 专题文章：标题、描述、首图
     */
    public void bindSubject(ArticleItem item, int position, SubjectArticleAdapter adapter) {
        // A subject row is bound exactly like a focus article opened with the Default entry type.
        bindFocusArticle(item, position, CommonArticleActivity.ArticleEntryType.Default);
    }

    /**
     * 焦点文章：标题、描述、首图，点击打开文章
     */
    public void bindFocusArticle(ArticleItem item, int position,
                                 CommonArticleActivity.ArticleEntryType type) {
        BaseViewBinder binder = new BaseViewBinder(context, viewMap, clickViews, tabViews);
        // No callback is passed, so the title always gets the default colour, never the read one.
        binder.bindTextViews(item, null);
        View image = viewMap.get(ArticleTags.image);
        // Only the first picture is loaded. An article with no pictures leaves the image as it
        // was.
        if (image instanceof ImageView && item.getPicList() != null && !item.getPicList().isEmpty()) {
            ArticleHelper.loadImage((ImageView) image, item.getPicList().get(0).getUrl());
        }
        binder.bindVideo(item);
        binder.bindClicks(item, type);
    }

    /**
     * 图集的一页：图片与说明
     */
    public void bindPage(ArticleItem.PhonePageList page) {
        View image = viewMap.get(ArticleTags.image);
        if (image instanceof ImageView) {
            ArticleHelper.loadImage((ImageView) image, page.getUrl());
        }
        View desc = viewMap.get(ArticleTags.desc);
        if (desc instanceof TextView) {
            ((TextView) desc).setText(page.getDesc());
        }
    }

    public AtlasController getController() {
        return controller;
    }

    public HeadViewController getHeadViewController() {
        return headViewController;
    }

    /**
     * The views of a video page: the "video" view and its cover and switch, when the template has
     * them.
     */
    public HashMap<String, View> getVideoViews() {
        HashMap<String, View> map = new HashMap<String, View>();
        // Keys the template lacks are left out, so callers must check for each view before using
        // it.
        for (String key : new String[]{ArticleTags.video, ArticleTags.videoImage,
                ArticleTags.videoSwitch}) {
            if (viewMap.get(key) != null) {
                map.put(key, viewMap.get(key));
            }
        }
        return map;
    }

    public HashMap<String, View> getViewMap() {
        return viewMap;
    }

    public List<View> getClickViews() {
        return clickViews;
    }

    public List<View> getTabViews() {
        return tabViews;
    }
}
