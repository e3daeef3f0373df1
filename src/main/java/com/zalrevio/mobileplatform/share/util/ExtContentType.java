package com.zalrevio.mobileplatform.share.util;

/**
 * Kind of shared content besides a web page (ShareContent.contentType 0).
 */
public enum ExtContentType {
    IMAGE(1);

    private final int value;

    ExtContentType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
