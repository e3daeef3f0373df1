package com.zalrevio.mobileplatform.share.util;

/**
 * Target of a direct share (no panel); any other value means WeChat moments.
 */
public enum DirectShareWay {
    QQ(1), WEIXIN(2);

    private final int value;

    DirectShareWay(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
