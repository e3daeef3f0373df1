/*
 * Drives the file preview screen end to end: it downloads from local HTTP servers, then opens the
 * file in the built-in reader, hands it to the photo preview or offers it to other apps. Before
 * each test the download library's singleton is reset and registered again, the backend is
 * restarted on a temp folder of fixtures, and a second server is started whose /files/ answers
 * stop half-way. downloadBig and release use the volatile hold latch to keep a download running
 * while a test cancels, drops the network or leaves the screen; removeFiles opens the latch so
 * that no handler thread stays blocked.
 */
package com.zalrevio.weizhushou;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.net.*;
import android.widget.*;

import com.liulishuo.okdownload.*;
import com.sun.net.httpserver.HttpServer;
import com.zalrevio.common.util.MD5Util;
import com.zalrevio.mobileplatform.file.activity.FileReaderPreActivity;
import com.zalrevio.mobileplatform.file.entity.FileInfo;
import com.zalrevio.mobileplatform.file.util.FileReaderHelper;
import com.zalrevio.stub.server.BackendServer;
import com.zalrevio.util.FileUtil;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FileReaderPreTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File served;
    /** Serves big.zip, holding each answer part-way until the test lets it end. */
    private HttpServer held;
    private ExecutorService heldThreads;
    /**
     * It starts open, so a request made outside downloadBig is never held; downloadBig puts a
     * closed latch in its place.
     */
    private volatile CountDownLatch hold = new CountDownLatch(0);

    @Before
    public void serveFiles() throws Exception {
        // Clearing OkDownload's static singleton makes the next use build a new instance for this
        // test's application instead of reusing one from an earlier test.
        Field singleton = OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // Registers 1 << 20 (1,048,576) total, free and available blocks for /, so storage queries
        // made during a download see room.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        served = Files.createTempDirectory("served").toFile();
        for (String name : new String[]{"backend_data.json", "avatar_zhangsan.png"}) {
            Files.copy(BackendServer.class.getResourceAsStream(name), new File(served, name).toPath());
        }
        Files.write(new File(served, "doc.pdf").toPath(), "%PDF-1.4 report".getBytes());
        Files.write(new File(served, "pack.zip").toPath(), "PK\3\4 archive".getBytes());
        // The backend is replaced by one reading the copied data file, so the fixtures written
        // beside it in served are what the /files/ URLs return.
        server.stop();
        server = new BackendServer(new File(served, "backend_data.json"), 0);
        server.start();
        held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        heldThreads = Executors.newCachedThreadPool();
        held.setExecutor(heldThreads);
        held.createContext("/files/", exchange -> {
            // The latch is read once per request, so release() opens the one this request waits on
            // even if hold is replaced meanwhile.
            CountDownLatch latch = hold;
            if ("HEAD".equals(exchange.getRequestMethod())) { // as BackendServer answers it
                // HEAD announces 2 << 20 = 2,097,152 bytes and sends no body.
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(2 << 20));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            // GET declares 2 MiB but writes only 1 << 20 bytes and then waits, so the download
            // cannot complete.
            exchange.sendResponseHeaders(200, 2 << 20);
            OutputStream body = exchange.getResponseBody();
            try {
                body.write(new byte[1 << 20]);
                body.flush();
                latch.await();
            } catch (IOException | InterruptedException e) {
                // the app closed the connection, or the test ended
            }
            exchange.close(); // the second half never comes
        });
        held.start();
    }

    @After
    public void removeFiles() {
        // Opens any latch still held so the handler threads end before the server and its pool
        // stop.
        hold.countDown();
        held.stop(0);
        heldThreads.shutdownNow();
        FileUtil.deleteFile(served);
    }

    private String url(String file) {
        // Only big.zip goes to the held server; every other name goes to the backend, which
        // answers 404 for missing.pdf.
        String base = file.equals("big.zip") ? "http://127.0.0.1:" + held.getAddress().getPort() : server.getUrl();
        return base + "/files/" + file;
    }

    private File dir(String file) {
        // The tests check the directory that FileReaderHelper maps a URL to, to see which files
        // remain after each action.
        return new File(FileReaderHelper.INSTANCE.urlToDirectory(url(file)));
    }

    private ActivityController<FileReaderPreActivity> open(String name, String file, String ext, long size, String button) {
        Intent intent = new Intent(app, FileReaderPreActivity.class)
                .putExtra("fileInfo", new FileInfo(name, url(file), ext, size, button));
        // setup() takes the activity through create, start and resume, so its views are ready.
        return Robolectric.buildActivity(FileReaderPreActivity.class, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static int icon(Activity a) {
        // Gives the resource id that the file icon's background was created from.
        return shadowOf(a.findViewById(R.id.fileIcon).getBackground()).getCreatedFromResId();
    }

    /** Starts the download of big.zip and returns once its file is made; the answer stops half-way until release(). */
    private FileReaderPreActivity downloadBig(FileReaderPreActivity a) {
        // The closed latch must be set before the click, or the handler would capture the open one
        // and close the answer at once.
        hold = new CountDownLatch(1);
        a.findViewById(R.id.startDownload).performClick();
        // Returns as soon as any file appears in the download directory.
        waitFor("the download's file", () -> !FileUtil.haveFileInDirectory(dir("big.zip").getPath()).isEmpty());
        return a;
    }

    /** Lets the held answer end, after the test has cancelled, dropped the network or left. */
    private void release() {
        hold.countDown();
    }

    private static void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void documentDownloadsIntoTheReaderAndOpensAtOnceWhenReopened() {
        FileReaderPreActivity a = open("季度报告", "doc.pdf", "pdf", 2048, "下载报告").get();
        assertEquals("季度报告", text(a, R.id.fileName));
        // The 2048 passed in FileInfo is shown as 2.00KB.
        assertEquals("2.00KB", text(a, R.id.fileSize));
        assertEquals("下载报告", text(a, R.id.startDownload));
        assertEquals(R.drawable.file_icon_pdf, icon(a));

        a.findViewById(R.id.startDownload).performClick();
        assertTrue(shown(a, R.id.progressLayout));
        waitFor("the reader", () -> shown(a, R.id.fileReader));
        // When done, the tip shows downloaded and total as 15.00B each, the length of %PDF-1.4
        // report, and the bar stands at 100.
        assertEquals(a.getString(R.string.fd_downloading, "15.00B", "15.00B"), text(a, R.id.downloadTip));
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.progressBar)).getProgress());
        // The reader lets the screen follow the user's orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, a.getRequestedOrientation());
        String reader = "FileReaderPreActivity: 季度报告 | 已打开：季度报告.pdf";
        assertEquals(reader, Screens.describe(a));

        // With the served file deleted and a size of 0, reopening still shows the reader, so the
        // stored copy opens without a new download.
        assertTrue(new File(served, "doc.pdf").delete());
        assertEquals(reader, Screens.describe(open("季度报告", "doc.pdf", "pdf", 0, null).get()));
    }

    @Test
    public void unnamedImageIsSavedUnderTheUrlMd5AndShownInThePhotoPreview() {
        FileReaderPreActivity a = open("", "avatar_zhangsan.png", "png", 0, null).get();
        // An empty name hides both the name and the size.
        assertFalse(shown(a, R.id.fileName) || shown(a, R.id.fileSize));
        assertEquals(R.drawable.file_icon_image, icon(a));
        a.findViewById(R.id.startDownload).performClick();
        waitFor("this screen closes", a::isFinishing);
        // An unnamed file is stored as the MD5 of its URL plus the extension.
        String file = MD5Util.getMD5String(url("avatar_zhangsan.png")) + ".png";
        assertTrue(new File(dir("avatar_zhangsan.png"), file).isFile());
        // The preview screen closes itself, and the next screen started is the photo preview
        // showing one image.
        assertEquals("PhotoPreviewActivity: 图片预览（1/1）", Screens.describe(Screens.next(0)));
    }

    @Test
    public void otherFileIsOpenedByAnotherAppOrSentFromTheDropMenu() throws Exception {
        // name has 100 + 196 + 4 = 300 characters; the stored file keeps only the last 200 (196
        // b's and .zip), as substring(100) expects.
        String name = "a".repeat(100) + "b".repeat(196) + ".zip";
        FileReaderPreActivity a = open(name, "pack.zip", "zip", 0, null).get();
        a.findViewById(R.id.startDownload).performClick();
        waitFor("open with another app", () -> shown(a, R.id.otherAppOpen));
        assertTrue(new File(dir("pack.zip"), name.substring(100)).isFile());
        a.findViewById(R.id.otherAppOpen).performClick();
        // With no app able to view a zip, otherAppOpen only shows the no-app toast.
        assertEquals(a.getString(R.string.fd_download_no_app), ShadowToast.getTextOfLatestToast());

        ComponentName viewer = new ComponentName("org.example.unzip", "org.example.unzip.Open");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/zip");
        // Registers a viewer whose filter accepts VIEW of application/zip, so the intent can now
        // be resolved.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        menu(a, R.id.button_one);
        Intent view = shadowOf(app).getNextStartedActivity();
        Uri uri = view.getData();
        assertEquals(Intent.ACTION_VIEW + " application/zip", view.getAction() + " " + view.getType());
        // The started VIEW intent carries a content URI that reads back the exact served bytes.
        assertEquals("PK\3\4 archive", new String(app.getContentResolver().openInputStream(uri).readAllBytes()));

        menu(a, R.id.button_two);
        // The second item starts an intent that wraps a SEND intent under EXTRA_INTENT, and that
        // intent streams the same URI.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void menu(Activity a, int item) {
        // layout_right_one opens a popup menu, and the item is clicked in the latest popup's
        // content view.
        a.findViewById(R.id.layout_right_one).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void cancelHalfwayA404OrLeavingTheScreenLeavesNoFile() throws Exception {
        FileReaderPreActivity a = downloadBig(open("大文件", "big.zip", "zip", 0, null).get());
        // Cancel is clicked while the answer is still held, and release lets the connection end
        // afterwards; the cancel toast and the missing directory show the partial file was
        // removed.
        a.findViewById(R.id.cancel).performClick();
        release();
        toast(a.getString(R.string.fd_download_cancel));
        assertFalse(dir("big.zip").exists());
        assertTrue(shown(a, R.id.startDownload));

        FileReaderPreActivity b = open("缺失", "missing.pdf", "pdf", 0, null).get();
        // missing.pdf is not among the fixtures, so the fail toast carries the 404 code.
        b.findViewById(R.id.startDownload).performClick();
        toast(b.getString(R.string.fd_download_fail, 404));
        assertFalse(dir("missing.pdf").exists());
        assertTrue(shown(b, R.id.startDownload));

        ActivityController<FileReaderPreActivity> c = open("大文件", "big.zip", "zip", 0, null);
        downloadBig(c.get());
        // Destroying the screen mid-download removes the directory by the time destroy returns;
        // this latch is opened only by removeFiles.
        c.pause().stop().destroy();
        assertFalse(dir("big.zip").exists());
    }

    @Test
    public void networkDropStopsADownloadButKeepsAFinishedFile() throws Exception {
        FileReaderPreActivity done = open("季度报告", "doc.pdf", "pdf", 0, null).get();
        done.findViewById(R.id.startDownload).performClick();
        waitFor("the reader", () -> shown(done, R.id.fileReader));
        FileReaderPreActivity a = downloadBig(open("大文件", "big.zip", "zip", 0, null).get());
        // Clearing the active network and sending the connectivity broadcast acts as a lost
        // connection; idling the main looper delivers it.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        release();
        toast(a.getString(R.string.fd_download_cancel));
        assertFalse(dir("big.zip").exists());
        assertTrue(shown(a, R.id.startDownload));
        // The PDF that finished downloading earlier keeps its file.
        assertTrue(new File(dir("doc.pdf"), "季度报告.pdf").isFile());
    }
}
