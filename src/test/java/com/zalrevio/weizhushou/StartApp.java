package com.zalrevio.weizhushou;

import android.app.Activity;

import org.junit.Test;

/**
 * The README's start command: starts the app under Robolectric (the stand-in Android host) as
 * Android does, with the backend stand-in on 127.0.0.1, lets it run, and prints each screen the app
 * itself moves to.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Activity screen = Screens.launch();
        while (screen != null) {
            System.out.println(Screens.describe(screen));
            screen = Screens.next(3);
        }
    }
}
