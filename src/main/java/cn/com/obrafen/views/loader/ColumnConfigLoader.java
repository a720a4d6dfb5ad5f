package cn.com.obrafen.views.loader;

import android.content.Context;
import android.text.TextUtils;

import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.views.template.ColumnConfig;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a column's template set from assets/template/: the folder named after the column's tag
 * when there is one, else "default". Item templates are the XML files of that folder.
 */
public class ColumnConfigLoader {
    public static final String DEFAULT = "default";

    public interface OnLoaded {
        void onLoaded(ColumnConfig info);
    }

    public interface ConfigCallback {
        void onConfigLoaded(ColumnConfig config);
    }

    private Context context;
    private TagArticleList list;
    private OnLoaded onLoaded;
    private ConfigCallback configCallback;

    public ColumnConfigLoader(Context context, TagArticleList list, OnLoaded onLoaded) {
        this.context = context;
        this.list = list;
        this.onLoaded = onLoaded;
    }

    public ColumnConfigLoader(Context context, TagArticleList list, ConfigCallback callback) {
        this.context = context;
        this.list = list;
        this.configCallback = callback;
    }

    public void load() {
        ColumnConfig config = loadConfig(context, list == null ? null : list.getTagName());
        if (onLoaded != null) {
            onLoaded.onLoaded(config);
        }
        if (configCallback != null) {
            configCallback.onConfigLoaded(config);
        }
    }

    /**
     * The template set of a tag, or the default set when the tag has none.
     */
    public static ColumnConfig loadConfig(Context context, String tagName) {
        String name = !TextUtils.isEmpty(tagName)
                && readAsset(context, "template/" + tagName + "/config.json") != null
                ? tagName : DEFAULT;
        return loadJson(context, name + "/config.json", ColumnConfig.class, name);
    }

    /**
     * Reads template/FOLDER/FILE as the given class; a ColumnConfig learns its folder name.
     */
    public static <T> T loadJson(Context context, String file, Class<T> type, String name) {
        String json = readAsset(context, "template/" + file);
        T config;
        try {
            config = new Gson().fromJson(json, type);
            if (config == null) {
                config = type.newInstance();
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad template " + file, e);
        }
        if (config instanceof ColumnConfig && TextUtils.isEmpty(((ColumnConfig) config).getTemplateName())) {
            ((ColumnConfig) config).setTemplateName(name);
        }
        return config;
    }

    /**
     * The XML of item template NAME in set TEMPLATENAME (the default set when empty); "" when
     * there is no such file.
     */
    public static String readTemplate(Context context, String templateName, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String folder = TextUtils.isEmpty(templateName) ? DEFAULT : templateName;
        String xml = readAsset(context, "template/" + folder + "/" + name + ".xml");
        if (xml == null && !DEFAULT.equals(folder)) {
            xml = readAsset(context, "template/" + DEFAULT + "/" + name + ".xml");
        }
        return xml == null ? "" : xml;
    }

    private static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
