/*
 * Drives a cold start of the app and checks the screens it walks through: launch shows the splash,
 * then the guide, then the login screen, which must show the localized login label.
 */
package com.zalrevio.weizhushou;

import android.app.Activity;

import com.zalrevio.mobileplatform.activity.GuideActivity;
import com.zalrevio.mobileplatform.activity.LoginV3Activity;
import com.zalrevio.mobileplatform.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTest {

    @Test
    public void startReachesTheLoginScreenThroughSplashAndGuide() {
        Activity splash = Screens.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        assertNull("the splash waits before it moves on", Screens.next(1));

        Activity guide = Screens.next(2);
        assertNotNull(guide);
        assertEquals(GuideActivity.class, guide.getClass());

        Activity login = Screens.next(0);
        assertNotNull(login);
        assertEquals(LoginV3Activity.class, login.getClass());
        String screen = Screens.describe(login);
        // The assertion message is the whole screen description, so a failure shows what the login
        // screen displayed instead.
        assertTrue(screen, screen.contains(login.getString(R.string.lay_v3login_login)));
    }
}
