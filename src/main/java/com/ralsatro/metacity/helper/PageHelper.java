package com.ralsatro.metacity.helper;

/**
 * Paging helper that the tag home page holds; it calls none of its members.
 */
public class PageHelper {
}
