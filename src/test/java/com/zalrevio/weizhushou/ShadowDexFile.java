package com.zalrevio.weizhushou;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import dalvik.system.DexFile;

/**
 * Test host support: there is no dex file under Robolectric, and Sugar ORM lists the app's classes
 * through {@link DexFile#entries()} to find its tables. This shadow lists the classes of the class
 * path's folders instead (each class once).
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        Set<String> names = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File dir = new File(entry);
            if (dir.isDirectory()) {
                collect(dir, dir.getAbsolutePath().length() + 1, names);
            }
        }
        return Collections.enumeration(names);
    }

    private static void collect(File file, int prefix, Set<String> names) {
        File[] children = file.listFiles();
        if (children == null) {
            String path = file.getAbsolutePath();
            if (path.endsWith(".class") && !path.contains("$")) {
                names.add(path.substring(prefix, path.length() - 6).replace(File.separatorChar, '.'));
            }
            return;
        }
        for (File child : children) {
            collect(child, prefix, names);
        }
    }
}
