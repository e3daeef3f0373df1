package com.zalrevio.weizhushou;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app under Robolectric (the stand-in Android host) as
 * Android does, lets it run, and prints each screen the app itself moves to.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity screen = Screens.launch();
        while (screen != null) {
            System.out.println(Screens.describe(screen));
            screen = Screens.next(3);
        }
    }
}
