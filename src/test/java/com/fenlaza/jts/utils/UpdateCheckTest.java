/*
 * Tests the update check the tab screen runs, against a local HTTP server that serves
 * tab-separated app lines and an APK folder. serve writes those files and points the static Urls
 * at the server. openTabs opens the tab screen, advances the clock and joins the HttpPostThread
 * workers, and openTabsAndCheck also runs their posted results before it returns the latest
 * dialog. updateNow registers archive info with chosen signatures for the download path, taps
 * update now and joins the DownloadThread. The app compares those signatures with the one setUp
 * gives the installed package, and only a match leads to installing. State shared across a test
 * includes the Shining_shoe preferences and the static Urls fields.
 */
package com.fenlaza.jts.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.CheckBox;

import com.fenlaza.jts.config.Urls;
import com.fenlaza.jts.http.HttpPostThread;
import com.fenlaza.jts.http.ResultCallback;
import com.fenlaza.jts.protocol.Commands;
import com.fenlaza.jts.stubs.Phone;
import com.fenlaza.jts.stubs.UpdateServer;
import com.fenlaza.jts.ui.R;
import com.fenlaza.jts.ui.StartTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/** The update check of the tab screen against the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * These bytes are served as the APK and compared with the downloaded file.
     */
    private static final byte[] APK = "apk bytes of version 1.1".getBytes(StandardCharsets.UTF_8);
    /**
     * setUp gives this signature to the installed package. Archives carrying it count as matching.
     */
    private static final Signature APP_SIGNATURE = new Signature("a1b2c3");

    /**
     * The folder is new for each test and removed afterwards, so files from one test never reach
     * the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The download goes to external storage, so the test reports that storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {APP_SIGNATURE};
    }

    @After
    public void tearDown() {
        // Tests that never call serve leave server null.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts the server on a free loopback port with these data lines and points the app at it. */
    private void serve(String... apps) throws Exception {
        // newFile fails if the file already exists, so serve can run only once per test.
        File data = folder.newFile("apps.txt");
        // Each argument becomes one line. With no arguments the file is empty and knows no
        // package.
        Files.write(data.toPath(), String.join("\n", apps).getBytes(StandardCharsets.UTF_8));
        File apkDir = folder.newFolder("apk");
        Files.write(new File(apkDir, "JTS.apk").toPath(), APK);
        // Port 0 asks for any free port, and the real port is then read back from the server's
        // address.
        server = UpdateServer.start(0, data, apkDir);
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        // These fields are static, so every later request the app makes in this test goes to this
        // server.
        Urls.checkVersionUrl = base + "checkVersion";
        Urls.apkDownloadUrl = base + "apk/";
    }

    /** Opens the tab screen, lets 8 s pass and waits for the check's worker thread to end. */
    private void openTabs() throws Exception {
        StartTest.openTabs();
        // The check runs from delayed work, so 8 s of looper time passes before the worker is
        // joined.
        Phone.idle(8000);
        join(HttpPostThread.class);
    }

    /** As openTabs, then runs what the check posted to the main thread and returns the dialog. */
    private AlertDialog openTabsAndCheck() throws Exception {
        openTabs();
        // The worker hands its result to the main thread, so nothing shows until posted work runs.
        Phone.idle(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The day the last check was scheduled becomes yesterday. */
    private void aDayPasses() {
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        // commit writes at once, so the next check already reads the earlier date.
        app.getSharedPreferences("Shining_shoe", 0).edit().putString(Commands.LAST_NOTICE_DATE_KEY, yesterday).commit();
    }

    /** Waits for the app's worker threads of this kind. */
    private static void join(Class<? extends Thread> kind) throws Exception {
        // Every live thread of the given class is joined for at most 20 s. Threads that already
        // ended return at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (kind.isInstance(thread)) {
                thread.join(20000);
            }
        }
    }

    /** Taps update_now in the dialog and lets the download end; the APK has these signatures. */
    private Notification updateNow(AlertDialog dialog, String apkName, Signature archiveSignature) throws Exception {
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {archiveSignature};
        // The archive info must be registered under the exact path the download writes to, a JTS
        // folder on external storage.
        File apk = new File(Environment.getExternalStorageDirectory(), "JTS/" + apkName);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(0);
        assertEquals(app.getString(R.string.downloading_lastest), ShadowToast.getTextOfLatestToast());
        // The downloaded file is complete once this worker ends. Idle then runs the notification
        // it posted.
        join(DownloadThread.class);
        Phone.idle(0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the layout id, which the app also uses as the
        // notification id.
        return shadowOf(manager).getNotification(R.layout.notification_item);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // The escaped \n in the description arrives as a real line break in the dialog message.
        serve("com.fenlaza.jts\t2\t1.1\tJTS.apk\tNew scenes\\nFaster");
        AlertDialog dialog = openTabsAndCheck();
        assertEquals(app.getString(R.string.have_new_version), shadowOf(dialog).getTitle());
        assertEquals("New scenes\nFaster", shadowOf(dialog).getMessage());
        assertEquals(app.getString(R.string.do_not_notice), ((CheckBox) shadowOf(dialog).getView()).getText());

        Notification done = updateNow(dialog, "JTS.apk", APP_SIGNATURE);
        // The file on external storage holds exactly the served bytes.
        assertArrayEquals(APK, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "JTS/JTS.apk").toPath()));
        assertEquals("JTS.apk" + app.getString(R.string.download_success), shadowOf(done).getContentTitle());
        assertNotNull(done.contentIntent);
        // Installing is an ACTION_VIEW intent carrying the Android package-archive MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        // Versions 1 and 1.0 match the installed app, so neither a dialog nor a toast appears.
        serve("com.fenlaza.jts\t1\t1.0\tJTS.apk\tThis one");
        assertNull(openTabsAndCheck());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkMakesNoRequest() throws Exception {
        serve("com.fenlaza.jts\t2\t1.1\tJTS.apk\tNew scenes");
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app skip the request, so no dialog appears.
        shadowOf(network).setActiveNetworkInfo(null);
        assertNull(openTabsAndCheck());
    }

    @Test
    public void unknownPackageShowsRequestFail() throws Exception {
        serve("other.app\t2\t1.1\tJTS.apk\tOther");
        openTabs();
        // The worker thread hands the toast to the main thread: a phone shows none from a worker.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.send_request_fail)));
        Phone.idle(0);
        // An unknown package gives the failure toast and no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.send_request_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doNotNoticeStopsTheNextCheck() throws Exception {
        // The empty description makes the dialog fall back to the default text with 1.1 filled in.
        serve("com.fenlaza.jts\t2\t1.1\tJTS.apk\t");
        AlertDialog dialog = openTabsAndCheck();
        assertEquals(String.format(app.getString(R.string.defalut_update_description), "1.1"),
                shadowOf(dialog).getMessage());
        ((CheckBox) shadowOf(dialog).getView()).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(app.getSharedPreferences("Shining_shoe", 0).getBoolean("isCheckUpdate", true));

        ShadowAlertDialog.reset();
        // Moving the stored date back one day rules out the once-a-day limit, so only the stored
        // flag can be what blocks the check.
        aDayPasses();
        assertNull(openTabsAndCheck());
    }

    @Test
    public void theCheckRunsOnceADay() throws Exception {
        serve("com.fenlaza.jts\t2\t1.1\tJTS.apk\tNew");
        openTabsAndCheck().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowAlertDialog.reset();
        // A second open on the same day shows no dialog. Once the date moves back a day, the
        // dialog shows again.
        assertNull(openTabsAndCheck());

        aDayPasses();
        assertNotNull(openTabsAndCheck());
    }

    @Test
    public void apkWithOtherSignaturesIsNotInstalled() throws Exception {
        serve("com.fenlaza.jts\t2\t1.1\tJTS.apk\tNew");
        // The archive's signature differs from the installed one. The download still succeeds, but
        // no install starts and the notification has no content intent.
        Notification done = updateNow(openTabsAndCheck(), "JTS.apk", new Signature("ffee"));
        assertEquals("JTS.apk" + app.getString(R.string.download_success), shadowOf(done).getContentTitle());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(done.contentIntent);
    }

    @Test
    public void aRestartWithNoIntentStopsTheDownloadService() {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // A null intent is what a restarted service gets. The service must then stop itself.
        service.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFailedRequestReachesTheCallbackWithItsError() throws Exception {
        // serve with no lines still creates the APK folder, which has no Gone.apk.
        serve();
        // The callback stores the error in a one-slot array, because the anonymous class can only
        // capture final locals.
        Exception[] error = new Exception[1];
        HttpPostThread.execute(new ResultCallback(StartTest.openTabs()) {
            @Override public void onResult(Object response, Exception e) {
                error[0] = e;
            }
        }, Urls.apkDownloadUrl + "Gone.apk", new LinkedHashMap());
        join(HttpPostThread.class);
        Phone.idle(0);
        assertNotNull(error[0]);
    }

    @Test
    public void missingApkEndsWithDownloadFail() throws Exception {
        // The data line names an APK the folder lacks. The download ends with the fail title and
        // no install.
        serve("com.fenlaza.jts\t2\t1.1\tGone.apk\tNew");
        Notification done = updateNow(openTabsAndCheck(), "Gone.apk", APP_SIGNATURE);
        assertEquals("Gone.apk" + app.getString(R.string.download_fail), shadowOf(done).getContentTitle());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
