package com.photoselector.model;

import java.io.Serializable;

/**
 * One picture of the photo preview, by its local path.
 */
public class PhotoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imagePath;

    public PhotoModel() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
