package com.ralsatro.metacity.util;

/**
 * Per-page article helper that the tag and home-header pages hold; they call none of its members.
 */
public class ArticleHelper {
}
