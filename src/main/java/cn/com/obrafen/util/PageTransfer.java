/*
 * Bundles what the article reader needs to open a page, namely the tag, article id, entry type and
 * optional user and ad ids, as a Serializable object carried in an intent extra.
 */
package cn.com.obrafen.util;

import cn.com.obrafen.CommonArticleActivity.ArticleEntryType;

import java.io.Serializable;

/**
 * Arguments handed to the article reader under the "transferarticle" extra.
 */
public class PageTransfer {
    public static final String EXTRA = "transferarticle";

    public static class TransferArticle implements Serializable {
        /**
         * Fixed so serialized instances keep matching after compatible changes to the class.
         */
        private static final long serialVersionUID = 1L;
        private String tagName;
        /**
         * No setter or constructor assigns parent or publish time, so they keep these initial
         * values.
         */
        private String parent = "";
        private String publishTime = "";
        private String uid = "";
        /**
         * -1 marks no article or no ad; advId changes only through setAdvId.
         */
        private int articleId = -1;
        private int advId = -1;
        private ArticleEntryType articleType = ArticleEntryType.Default;

        public TransferArticle(String tagName, int articleId, ArticleEntryType type) {
            this.tagName = tagName;
            this.articleId = articleId;
            this.articleType = type;
        }

        public String getTagName() {
            return tagName;
        }

        public String getParent() {
            return parent;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getArticleId() {
            return articleId;
        }

        public int getAdvId() {
            return advId;
        }

        public void setAdvId(int advId) {
            this.advId = advId;
        }

        public ArticleEntryType getArticleType() {
            return articleType;
        }

        /**
         * The key the reader's article cache uses: tag and article id.
         */
        public String getArticleKey() {
            // For tag news and id 42 the key is news_42; a null tag gives null_42.
            return tagName + "_" + articleId;
        }
    }
}
