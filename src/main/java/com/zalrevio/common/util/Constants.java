package com.zalrevio.common.util;

/**
 * Build and test mode switches of the app.
 */
public class Constants {

    /**
     * Who drives the app: a person, or an automated test tool (no phone grouping while typing).
     */
    public enum USER_MODE {
        NORMAL,
        AUTO_TEST,
        TESTIN
    }

    /**
     * Server environment. value() is stored with cached users (UserInfo.environment).
     */
    public enum PRODUCT_MODE {
        PRODUCT(0),
        QA(1),
        DEVELOP(2);

        private final int value;

        PRODUCT_MODE(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public static USER_MODE userMode = USER_MODE.NORMAL;

    public static PRODUCT_MODE productMode = PRODUCT_MODE.PRODUCT;
}
