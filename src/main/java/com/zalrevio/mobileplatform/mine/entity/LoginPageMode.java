package com.zalrevio.mobileplatform.mine.entity;

/**
 * How the login screen is opened: NORMAL (the app's own start) or any other ordinal (opened over
 * another screen, with a close button; a given phone is shown locked). LoginParam carries the
 * ordinal.
 */
public enum LoginPageMode {
    NORMAL
}
