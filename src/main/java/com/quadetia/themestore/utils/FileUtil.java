/*
 * Creates a folder and any missing parent folders, and does nothing when something already exists
 * at that path.
 */
package com.quadetia.themestore.utils;

import java.io.File;

public class FileUtil {
    public static void mkdirIfNotExist(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
