/*
 * Drives NFIService against a local NfiServer. setUp points the talmetec.nfi.url system property
 * at that server and counts finished Volley requests. start launches the reminder and pumps the
 * main looper until the expected number of requests end. runService then builds the started
 * service and reads its foreground notification. The tests vary the reminder type the server
 * returns for this app's package, then check the layout chosen, the install intent behind a tap,
 * the image fallback and stopping when no data exists.
 */
package com.talmetec.sdk.view.strategy.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.d.a.a.AppContext;
import com.talmetec.R;
import com.talmetec.sdk.common.http.toolbox.HttpHelper;
import com.talmetec.sdk.service.ad.server.NfiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NFIServiceTest {

    /**
     * Shared between the listener and start; only REQUEST_FINISHED events raise it, so each
     * request counts once when it ends.
     */
    private final AtomicInteger finished = new AtomicInteger();
    private final RequestQueue.RequestEventListener counter = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.incrementAndGet();
    };
    private Application app;
    private NfiServer server;
    private ServiceController<NFIService> service;
    /**
     * Path of the build's resource package, handed to the service as the APK and expected back in
     * the tap and install intents.
     */
    private final String apk = new File("target/resources.ap_").getAbsolutePath();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        server = new NfiServer();
        // Set before any request is made so the service reads this server's address.
        System.setProperty("talmetec.nfi.url", server.url("/nfi"));
        HttpHelper.getHttpRequestQueue().addRequestEventListener(counter);
    }

    @After
    public void tearDown() {
        // Removed first because the request queue outlives this test; a listener left attached
        // would also count the next test's requests.
        HttpHelper.getHttpRequestQueue().removeRequestEventListener(counter);
        if (service != null) service.destroy();
        server.stop();
    }

    /** Starts the reminder for the build's own APK and runs until the given number of requests end. */
    private Intent start(int requests) throws InterruptedException {
        NFIService.start(app, ApkFileLoader.fromPath(apk));
        // Polls at most 1000 times with 10 ms sleeps, about ten seconds, because responses arrive
        // on other threads and their results are delivered through the main looper.
        for (int i = 0; i < 1000 && finished.get() < requests; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs work queued after the last request ends, such as starting the service.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, finished.get());
        return shadowOf(app).getNextStartedService();
    }

    private Notification runService(Intent started) {
        assertNotNull(started);
        // create and startCommand run onCreate and then onStartCommand, where the service posts
        // its foreground notification.
        service = Robolectric.buildService(NFIService.class, started).create().startCommand(0, 1);
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    @Test
    public void startShowsAppViewAndTapOpensInstaller() throws Exception {
        server.remind(app.getPackageName(), 0);
        Notification notification = runService(start(2));
        assertEquals(R.layout.jhsdk_notification_start_pkgintent, notification.contentView.getLayoutId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(apk, tap.getStringExtra("apkResultPath"));

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(apk, install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(NFIService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void typeTwoShowsBigImage() throws Exception {
        server.remind(app.getPackageName(), 2);
        Notification notification = runService(start(2));
        assertEquals(R.layout.jhsdk_notification_big_image, notification.contentView.getLayoutId());
        assertNotNull(NFIService.nfiData.getIconBitmap());
    }

    @Test
    public void noReminderOrTypeMinusOneShowsNothing() throws Exception {
        // With no reminder only one request ends and no service starts; with type -1 two requests
        // end but still nothing starts.
        assertNull(start(1));
        server.remind(app.getPackageName(), -1);
        assertNull(start(2));
    }

    @Test
    public void failedImageFallsBackToDefault() throws Exception {
        server.remind(app.getPackageName(), 2);
        server.removeImages(app.getPackageName());
        Notification notification = runService(start(2));
        // A failed image load replaces the shared data with NotificationData.DEFAULT, which uses
        // the start layout instead of the big image one.
        assertSame(NotificationData.DEFAULT, NFIService.nfiData);
        assertEquals(R.layout.jhsdk_notification_start_pkgintent, notification.contentView.getLayoutId());
    }

    @Test
    public void missingDataStillEntersTheForegroundThenStops() {
        // Static fields are set directly, skipping the network, so onStartCommand runs with null
        // data.
        NFIService.apkFileLoader = ApkFileLoader.fromPath(apk);
        NFIService.nfiData = null;
        Notification notification = runService(new Intent(app, NFIService.class));
        assertNotNull(notification.getSmallIcon());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
