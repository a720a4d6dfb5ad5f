package cn.com.obrafen.views.provider;

import cn.com.obrafen.views.template.ColumnConfig;

/**
 * The item templates of a list: the XML of one item (data) and of the list rows (list).
 */
public class TagListSource {
    private String data;
    private ColumnConfig.Section list = new ColumnConfig.Section();

    public TagListSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public ColumnConfig.Section getList() {
        return list;
    }
}
