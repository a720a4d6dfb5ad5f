package cn.com.obrafen.views.provider;

/**
 * The templates of an atlas: the frame around the pages (data) and one page (source).
 */
public class TagListProvider {
    private String data;
    private TagListSource source;

    public TagListProvider(String data, TagListSource source) {
        this.data = data;
        this.source = source;
    }

    public String getData() {
        return data;
    }

    public TagListSource getSource() {
        return source;
    }
}
