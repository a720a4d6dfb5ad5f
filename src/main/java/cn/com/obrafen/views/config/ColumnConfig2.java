package cn.com.obrafen.views.config;

import cn.com.obrafen.views.template.ColumnConfig;

/**
 * The template of the column list page (assets/template/column/config.json): its head, the row
 * template of a column, the about text, the container style and the web address of the shop.
 */
public class ColumnConfig2 {
    private ColumnConfig.Section head = new ColumnConfig.Section();
    private ColumnConfig.Section list = new ColumnConfig.Section();
    private String about = "";
    private String container = "";
    private String webUrl = "";

    public ColumnConfig.Section getHead() {
        return head;
    }

    public ColumnConfig.Section getList() {
        return list;
    }

    public String getAbout() {
        return about;
    }

    public String getContainer() {
        return container;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
