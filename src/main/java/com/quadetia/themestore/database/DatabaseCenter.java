/*
 * Holds one static authority string, null until something assigns it.
 */
package com.quadetia.themestore.database;

public class DatabaseCenter {
    public static String AUTHORITY;
}
