/*
 * Checks the toolbar of read count, praise count and like icon that an article page gains once its
 * numbers arrive; the page is opened through the test backend's article view, with the external
 * address encoded in the query. The bar helper waits for that toolbar and renders it as one
 * string, so each test compares read text, praise text, icon and alpha at once. The last two tests
 * point the backend address at a local server or at a closed port.
 */
package com.zalrevio.weizhushou;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalrevio.mobileplatform.MySoftDataManager;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends WebTest {

    private String article() throws Exception {
        return server.getUrl() + "/dcyjy/article/view?url=" + URLEncoder.encode("http://news.example/a?id=1", "utf-8");
    }

    @Test
    public void articleAsksForItsNumbersOnceLoadedOnlyWithTheGrayKey() throws Exception {
        login("+8613900139000", "lisi2024", "");
        // The first account never gets the toolbar, even after the page reports loading and every
        // request has been answered.
        Activity a = open(page(article(), 0));
        loaded(a);
        quiet();
        assertNull(a.findViewById(R.id.read_num));

        login("+8613800138000", "abc123", "");
        a = open(page(article(), 0));
        // With the second account nothing shows before the page reports loading, and a second
        // loaded report still leaves the read count at 1.
        quiet();
        assertNull(a.findViewById(R.id.read_num));
        loaded(a);
        loaded(a);
        assertEquals("阅读 1 0 ♡ 1.0", bar(a));
    }

    @Test
    public void praiseFlipsAtOnceAndTheBackendAgrees() throws Exception {
        login("+8613800138000", "abc123", "");
        Activity a = open(page(article(), 0));
        loaded(a);
        bar(a);
        // The icon and count flip before any request is answered; quiet then lets the backend
        // record the praise, so reopening shows it kept and the read count up by one.
        a.findViewById(R.id.right_view).performClick();
        assertEquals("阅读 1 1 ♥ 1.0", bar(a));
        quiet();
        a = open(page(article(), 0));
        loaded(a);
        assertEquals("阅读 2 1 ♥ 1.0", bar(a));
        // Clicking again withdraws the praise, back to 0 and the empty heart, and reopening
        // confirms the backend dropped it.
        a.findViewById(R.id.right_view).performClick();
        assertEquals("阅读 2 0 ♡ 1.0", bar(a));
        quiet();
        a = open(page(article(), 0));
        loaded(a);
        assertEquals("阅读 3 0 ♡ 1.0", bar(a));
    }

    @Test
    public void scrollingDownHidesTheToolbarAndUpShowsIt() throws Exception {
        login("+8613800138000", "abc123", "");
        Activity a = open(page(article(), 0));
        loaded(a);
        bar(a);
        // Scrolling down to 200 fades the toolbar to alpha 0; moving back up by only 8 pixels
        // leaves it hidden, while the 92-pixel move up to 100 shows it again.
        web(a).scrollTo(0, 200);
        assertEquals("阅读 1 0 ♡ 0.0", bar(a));
        web(a).scrollTo(0, 192);
        assertEquals("阅读 1 0 ♡ 0.0", bar(a));
        web(a).scrollTo(0, 100);
        assertEquals("阅读 1 0 ♡ 1.0", bar(a));
    }

    @Test
    public void noReadsKeepTheToolbarHidden() throws Exception {
        login("+8613800138000", "abc123", "");
        AtomicInteger asked = new AtomicInteger();
        // A local server on a free port answers every request with zero counts and tallies how
        // often it was asked.
        HttpServer none = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        none.createContext("/", ex -> {
            asked.incrementAndGet();
            byte[] b = "{\"errcode\":0,\"data\":{\"info\":{\"read_num\":0,\"praise_num\":0,\"is_praise\":0}}}".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        none.start();
        try {
            MySoftDataManager.getInstance().setMySoftCloudUrl("http://127.0.0.1:" + none.getAddress().getPort());
            Activity a = open(page(article(), 0));
            loaded(a);
            // Exactly one request is expected; with zero counts the read and praise texts stay
            // empty and the toolbar keeps alpha 0.
            waitFor("asked", () -> asked.get() == 1 && a.findViewById(R.id.read_num) != null);
            quiet();
            assertEquals("  ♡ 0.0", bar(a));
        } finally {
            none.stop(0);
        }
    }

    @Test
    public void unreachableNumbersKeepTheToolbarHidden() throws Exception {
        login("+8613800138000", "abc123", "");
        // Binding a socket and closing it leaves a local port with nothing listening, so the
        // numbers request fails; the page must neither show the toolbar nor finish.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        MySoftDataManager.getInstance().setMySoftCloudUrl("http://127.0.0.1:" + closed.getLocalPort());
        Activity a = open(page(article(), 0));
        loaded(a);
        quiet();
        assertNull(a.findViewById(R.id.read_num));
        assertFalse(a.isFinishing());
    }

    /** The toolbar once its numbers came: read text, praise count, like icon, alpha after its animation. */
    private static String bar(Activity a) {
        waitFor("toolbar", () -> a.findViewById(R.id.read_num) != null);
        // Advancing the main looper by one second lets the toolbar's show or hide animation end,
        // so getAlpha reads its final value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View bar = (View) a.findViewById(R.id.read_num).getParent();
        // The like icon is told apart by the drawable resource it was created from, read through
        // Robolectric's shadow.
        int like = shadowOf(((ImageView) a.findViewById(R.id.like)).getDrawable()).getCreatedFromResId();
        return ((TextView) a.findViewById(R.id.read_num)).getText() + " " + ((TextView) a.findViewById(R.id.praise_num)).getText()
                + (like == R.drawable.dcyjy_like ? " ♥ " : " ♡ ") + bar.getAlpha();
    }
}
