package com.zalrevio.mobileplatform.share.util;

/**
 * Which share ways a page allows: LIMIT only the page actions, ALL every way, ONLY_YZS the page
 * actions plus in-app sharing.
 */
public enum ShareType {
    LIMIT(0), ALL(1), ONLY_YZS(2);

    private final int value;

    ShareType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
