/*
 * Holds one static helper, printStrings, that takes a String array; its body does nothing.
 */
package com.ralsatro.metacity.model;

public class StringArrayUtils {
    public static void printStrings(String[] array) {
    }
}
