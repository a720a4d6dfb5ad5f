package cn.com.obrafen.views.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A column's template set, read from assets/template/NAME/config.json: the head (focus
 * carousel) and its item, the list (which article style uses which item template), an optional
 * header template and the solo (exclusive) header setting. Template data is either XML or the
 * name of an XML file of this template set.
 */
public class ColumnConfig {
    private String templateName = "";
    private String templateAttrs = "";
    private Section head = new Section();
    private Section headItem = new Section();
    private ListConfig list = new ListConfig();
    private Section template = new Section();
    private SoloConfig soloConfig = new SoloConfig();
    private Style style = new Style();

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateAttrs() {
        return templateAttrs;
    }

    public Section getHead() {
        return head;
    }

    public Section getHeadItem() {
        return headItem;
    }

    public ListConfig getList() {
        return list;
    }

    public Section getTemplate() {
        return template;
    }

    public SoloConfig getSoloConfig() {
        return soloConfig;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * The sub-column bar over a column: type 0 shows none, color is its background.
     */
    public static class Style {
        private int type;
        private String color = "";

        public int getType() {
            return type;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * One part of a template: its XML (or file name), the article styles it shows, whether it is
     * fixed above the list and its width:height scale.
     */
    public static class Section {
        private String data = "";
        private List<Integer> position = new ArrayList<Integer>();
        private int fixed;
        private float scale;

        public String getData() {
            return data;
        }

        public List<Integer> getPosition() {
            return position;
        }

        public int getFixed() {
            return fixed;
        }

        public float getScale() {
            return scale;
        }
    }

    /**
     * The list part: item template per article style (map), the default item template, how many
     * articles a row holds and whether the list shows as one article (showType 1) or a marquee.
     */
    public static class ListConfig extends Section {
        private Map<Integer, String> map = new LinkedHashMap<Integer, String>();
        private String defaultName = "";
        private int columnCount = 1;
        private int showType;
        private int showMarquee;

        public Map<Integer, String> getMap() {
            return map;
        }

        public String getDefaultName() {
            return defaultName;
        }

        public int getColumnCount() {
            return columnCount;
        }

        public List<Integer> getTypes() {
            return new ArrayList<Integer>(map.keySet());
        }

        public int getShowType() {
            return showType;
        }

        public int getShowMarquee() {
            return showMarquee;
        }
    }

    /**
     * type 0 shows the solo (exclusive columns) header over the list; any other value hides it.
     */
    public static class SoloConfig {
        private int type = -1;
        private String data = "";

        public int getType() {
            return type;
        }

        public String getData() {
            return data;
        }
    }
}
