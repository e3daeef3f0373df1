package com.zalrevio.common.util;

import com.zalrevio.util.FileUtil;

import java.io.File;

/**
 * File helpers shared by the modules.
 */
public class BaseFileUtils {

    /**
     * Deletes the file or the whole directory at path. A missing path changes nothing.
     */
    public static void Remove(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        FileUtil.deleteFile(new File(path));
    }

    /**
     * The extension after the last dot of the name, without the dot, e.g. "pdf" for
     * "report.pdf"; "" when the name has none.
     */
    public static String parseFileSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1);
    }
}
