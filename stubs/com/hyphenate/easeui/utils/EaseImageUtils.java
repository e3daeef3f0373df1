// Stand-in for the Hyphenate EaseUI kit: where the thumbnail of a chat picture is kept
// (beside the picture, its name prefixed with "th").
package com.hyphenate.easeui.utils;

import java.io.File;

public class EaseImageUtils {
    public static String getThumbnailImagePath(String imagePath) {
        if (imagePath == null || imagePath.isEmpty()) {
            return "";
        }
        File image = new File(imagePath);
        return new File(image.getParentFile(), "th" + image.getName()).getPath();
    }
}
