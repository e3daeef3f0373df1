/*
 * Checks the image long-press menu of the web app screen, and the scan result screen. Long presses
 * go straight to the WebView's long-click listener with a chosen hit-test result; the items of the
 * latest AlertDialog are then read and clicked, and imageServer supplies a photo and a QR code
 * image over HTTP. The tests that expect no menu join the image loader threads that a press
 * starts, then compare the latest dialog with the one from before the press.
 */
package com.zalrevio.weizhushou;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.photoselector.ui.PhotoPreviewActivity;
import com.zalrevio.app.zxing.QRSacnnerResultActivity;
import com.zalrevio.mobileplatform.webapp.WebAppActivity;
import com.zalrevio.stub.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageMenuTest extends WebTest {

    /**
     * The text encoded in the generated QR image, expected back from recognition and from the copy
     * on the result screen.
     */
    private static final String QR_TEXT = "https://news.example/qr?id=7";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void longPressOnAnImageShowsItsMenuAndEachItemWorks() throws Exception {
        BackendServer files = imageServer();
        try {
            WebAppActivity a = open(page(server.getUrl() + "/h5/news.html", 0));
            loaded(a);
            String photo = files.getUrl() + "/files/photo.png";
            // A plain image gets two items.
            assertEquals("[保存图片, 查看大图]", longPress(a, photo).toString());
            pick("保存图片");
            waitFor("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
            // The toast is 图片已保存至 (6 characters) followed by the path, so substring(6) yields the
            // file.
            File saved = new File(ShadowToast.getTextOfLatestToast().substring(6));
            assertEquals(new File(a.getFilesDir(), "images"), saved.getParentFile());
            // The saved image keeps the photo's width of 160.
            assertEquals(160, BitmapFactory.decodeFile(saved.getPath()).getWidth());

            longPress(a, photo);
            pick("查看大图");
            Activity preview = Screens.start(started());
            assertSame(PhotoPreviewActivity.class, preview.getClass());
            assertNotNull(((ImageView) preview.findViewById(R.id.file_photo_image)).getDrawable());

            // An image holding a QR code adds a third item for recognising it.
            assertEquals("[保存图片, 查看大图, 识别图中二维码]", longPress(a, files.getUrl() + "/files/qr.png").toString());
            pick("识别图中二维码");
            Intent result = started();
            assertEquals(QRSacnnerResultActivity.class.getName(), result.getComponent().getClassName());
            // The scan result screen is started with the decoded text under result.
            assertEquals(QR_TEXT, result.getStringExtra("result"));
        } finally {
            // The extra server is stopped even when an assertion fails.
            files.stop();
        }
    }

    @Test
    public void longPressElsewhereOrOnAMissingImageShowsNoMenu() throws Exception {
        WebAppActivity a = open(page(server.getUrl() + "/h5/news.html", 0));
        loaded(a);
        Dialog before = ShadowDialog.getLatestDialog();
        // Hit type 7 with a page link returns false and shows no menu; hit type 5 with a missing
        // image is accepted, yet the failed load must show nothing.
        assertFalse(press(a, 7, server.getUrl() + "/h5/b.html"));
        // Threads alive before the press are recorded so that only the loader it starts is joined.
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        assertTrue(press(a, 5, server.getUrl() + "/files/none.png"));
        for (Thread t : Thread.getAllStackTraces().keySet()) if (!old.contains(t) && t.getName().startsWith("Thread-")) t.join(); // the image loader
        quiet();
        // Joining the loader first means the failed load has run its course before the dialog is
        // checked.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingBeforeTheImageCameShowsNoMenu() throws Exception {
        // The slow server waits on hold before it fetches the real avatar bytes and answers, so
        // the image arrives only after the screen is gone.
        CountDownLatch hold = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                // An interrupt is rethrown as IOException, the only checked exception a handler
                // may throw.
                throw new IOException(e);
            }
            byte[] png = new URL(server.getUrl() + "/files/avatar_zhangsan.png").openStream().readAllBytes();
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        slow.start();
        try {
            WebAppActivity a = open(page(server.getUrl() + "/h5/news.html", 0));
            loaded(a);
            Dialog before = ShadowDialog.getLatestDialog();
            Set<Thread> old = Thread.getAllStackTraces().keySet();
            assertTrue(press(a, 5, "http://127.0.0.1:" + slow.getAddress().getPort() + "/files/photo.png"));
            // The screen is destroyed before the image is let through.
            page.pause().stop().destroy();
            hold.countDown();
            for (Thread t : Thread.getAllStackTraces().keySet()) if (!old.contains(t) && t.getName().startsWith("Thread-")) t.join(); // the image loader
            quiet();
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void scanResultShowsTheTextCopiesItTrimmedAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRSacnnerResultActivity.class);
        // The extra has a leading space and a trailing newline; the screen shows them unchanged,
        // while the copy puts the trimmed text on the clipboard.
        Activity r = Screens.start(new Intent(intent).putExtra("result", " " + QR_TEXT + "\n"));
        assertEquals("QRSacnnerResultActivity: 扫描结果 |  " + QR_TEXT + "\n | 复制", Screens.describe(r));
        r.findViewById(R.id.button_copy).performClick();
        ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals(QR_TEXT, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.ly_left).performClick();
        assertTrue(r.isFinishing());
        // Without the result extra the content text is empty.
        r = Screens.start(intent);
        assertEquals("", ((TextView) r.findViewById(R.id.string_content)).getText().toString());
    }

    /** Serves a photo-like picture and a QR code of QR_TEXT under /files/. */
    private BackendServer imageServer() throws Exception {
        File data = tmp.newFile("data.json");
        Files.write(data.toPath(), "{}".getBytes());
        BufferedImage photo = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 120; y++) {
                // Red grows with x (x * 255 / 160), green is y * 2 and blue is the low byte of x *
                // y; at (159, 119) that gives 253, 238 and 233.
                photo.setRGB(x, y, (x * 255 / 160) << 16 | (y * 2) << 8 | ((x * y) & 0xff));
            }
        }
        ImageIO.write(photo, "png", new File(tmp.getRoot(), "photo.png"));
        // QR_TEXT is encoded into a 240 by 240 matrix; set modules become black pixels and the
        // others white.
        BitMatrix code = new QRCodeWriter().encode(QR_TEXT, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage qr = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                qr.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        ImageIO.write(qr, "png", new File(tmp.getRoot(), "qr.png"));
        // The server is started on the data file in the temp folder, beside photo.png and qr.png,
        // which the tests fetch under /files/.
        BackendServer files = new BackendServer(data, 0);
        files.start();
        return files;
    }

    private static List<String> longPress(WebAppActivity a, String imageUrl) {
        // The dialog from before the press is kept so that the wait ends only on a new dialog that
        // is showing.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(press(a, 5, imageUrl));
        waitFor("menu", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return items;
    }

    /** A long press as the WebView reports it (Robolectric's WebView does not pass it on). */
    private static boolean press(WebAppActivity a, int hitType, String url) {
        // Sets the hit-test result the listener will read, then calls the listener directly; its
        // return value says whether the press was handled.
        sw(a).setHitTestResult(ShadowWebView.createHitTestResult(hitType, url));
        return sw(a).getOnLongClickListener().onLongClick(web(a));
    }

    private static void pick(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every position whose text matches is clicked, with i passed as both position and id.
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
            }
        }
    }

    private static Intent started() {
        // A one-element array lets the lambda keep the intent it took, since
        // getNextStartedActivity removes it from the queue.
        Intent[] next = {null};
        waitFor("a screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
