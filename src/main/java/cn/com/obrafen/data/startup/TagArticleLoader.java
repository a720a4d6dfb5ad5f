package cn.com.obrafen.data.startup;

public class TagArticleLoader {
}
