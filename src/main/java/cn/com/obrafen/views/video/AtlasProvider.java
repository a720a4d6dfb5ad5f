/*
 * Lazily created singleton that reads atlas and column-list templates through ColumnConfigLoader.
 * getProvider reads the frame and page XML again on every call and wraps them in a
 * TagListProvider. getColumnConfig parses column/config.json on its first call and returns that
 * same object afterwards.
 */
package cn.com.obrafen.views.video;

import android.content.Context;

import cn.com.obrafen.views.config.ColumnConfig2;
import cn.com.obrafen.views.loader.ColumnConfigLoader;
import cn.com.obrafen.views.provider.TagListProvider;
import cn.com.obrafen.views.provider.TagListSource;

/**
 * Hands out the templates of the atlas (assets/template/atlas: frame.xml around the pages,
 * page.xml for one page; local_frame.xml for downloaded atlases when present) and of the
 * column list page (assets/template/column/config.json).
 */
public class AtlasProvider {
    private static AtlasProvider instance;
    private Context context;
    private ColumnConfig2 columnConfig;

    private AtlasProvider(Context context) {
        // Keeping the application context means the singleton does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; later contexts passed
     * in are ignored.
     */
    public static synchronized AtlasProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AtlasProvider(context);
        }
        return instance;
    }

    public TagListProvider getProvider(boolean isLocal) {
        // For a local atlas the local_frame template is tried first, and an empty result falls
        // back to the shared frame template.
        String frame = isLocal ? ColumnConfigLoader.readTemplate(context, "atlas", "local_frame") : "";
        if (frame.isEmpty()) {
            frame = ColumnConfigLoader.readTemplate(context, "atlas", "frame");
        }
        return new TagListProvider(frame,
                new TagListSource(ColumnConfigLoader.readTemplate(context, "atlas", "page")));
    }

    public ColumnConfig2 getColumnConfig() {
        if (columnConfig == null) {
            columnConfig = ColumnConfigLoader.loadJson(context, "column/config.json",
                    ColumnConfig2.class, "column");
        }
        return columnConfig;
    }
}
