/*
 * Exercises the reward video, feed and splash flows against a local ApiAdServer, whose url the SDK
 * reads from the "talmetec.api2.url" property. Callback events are collected in events and error.
 * The page the loader starts is built by Robolectric, and the server's request log shows which
 * tracking and click calls were made. Helpers drive the player's preparation, touches and finished
 * downloads. await lets Volley's threads and Robolectric's paused main looper both make progress.
 */
package com.talmetec.api2.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.talmetec.R;
import com.talmetec.api2.ad.AdActionCallback;
import com.talmetec.api2.ad.NativeAdInfo;
import com.talmetec.api2.ad.NativeAdListener2;
import com.talmetec.api2.download.ApkDownloader;
import com.talmetec.api2.download.DownloadRegistry;
import com.talmetec.api2.loader.SplashAdCallback;
import com.talmetec.api2.loader.SplashAdHandler;
import com.talmetec.api2.network.AdError2;
import com.talmetec.api2.network.AdModel;
import com.talmetec.api2.request.ApiRequest;
import com.talmetec.api2.server.ApiAdServer;
import com.talmetec.api2.view.ApiWebViewActivity;
import com.talmetec.sdk.view.handler.BlockingRetryPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    /**
     * A new server for each test. Its request lines are matched against "GET " plus a path.
     */
    private ApiAdServer server;
    private Activity caller;
    private ApiRequest request;
    /**
     * Callback names in the order they arrived. Tests compare the whole list, so an extra or
     * repeated callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private AdError2 error;

    /**
     * Shared by every load in a test. Each callback appends its name, and both error paths store
     * into error.
     */
    private final RewardAdCallback callback = new RewardAdCallback() {
        public void onAdStarted() { events.add("started"); }
        public void onVideoPrepared() { events.add("prepared"); }
        public void onAdExposure() { events.add("exposure"); }
        public void onVideoCompleted() { events.add("completed"); }
        public void onAdClick() { events.add("click"); }
        public void onCloseAd() { events.add("close"); }
        public void onError(AdError2 e) { error = e; }
        public void onResult(AdError2 e) { error = e; }
    };

    @Before
    public void setUp() throws Exception {
        server = new ApiAdServer();
        // Points the SDK's requests at this test's server. tearDown clears it again.
        System.setProperty("talmetec.api2.url", server.url("/ad"));
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("talmetec.api2.url");
        forgetFileProviderRoots();
    }

    /** FileProvider caches each authority's roots statically; Robolectric gives each test its own storage folder. */
    private static void forgetFileProviderRoots() throws Exception {
        // Clearing this map makes the next content uri read the roots again, from the current
        // storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Idles the main looper until the value is there, while Volley's threads work. */
    private <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep, so it waits about five seconds or more
        // before giving up.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            // Boolean.FALSE counts as "not yet", so predicates such as asked can be awaited. For
            // example, a supplier that turns true on round 3 makes await return TRUE then. On
            // timeout await returns null.
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            Thread.sleep(10);
        }
        return null;
    }

    private boolean asked(String path) {
        for (String line : server.requests()) {
            // A prefix match, so a request with a query string after the path still counts.
            if (line.startsWith("GET " + path)) return true;
        }
        return false;
    }

    private void awaitAsked(String path) throws InterruptedException {
        // The failure message lists every request the server saw.
        assertNotNull(path + " in " + server.requests(), await(() -> asked(path)));
    }

    /** Loads a reward video for the code id and starts the page the loader asks for. */
    private RewardActivity load(String codeId) throws InterruptedException {
        return start(codeId, true).get();
    }

    private ActivityController<RewardActivity> start(String codeId, boolean voice) throws InterruptedException {
        // setEnabled takes the voice flag; the muted-page test passes false.
        request = new ApiRequest.Builder(caller).setCodeId(codeId).setEnabled(voice).build();
        request.loadRewardVideo(callback);
        // The loader starts the page from the caller, so its intent is read from the caller's
        // shadow once the answer has arrived.
        Intent started = await(() -> shadowOf(caller).getNextStartedActivity());
        assertNotNull("no page started, error " + error, started);
        assertEquals(RewardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(request.getRequestId(), started.getStringExtra("requestId"));
        // setup runs create, start, post-create, resume and visible. The controller is returned so
        // tests can pause or rotate the page later.
        return Robolectric.buildActivity(RewardActivity.class, started).setup();
    }

    /** Marks the last download the app enqueued as finished and returns its id. */
    private long finishLastDownload() {
        List<Long> ids = DownloadRegistry.getInstance().getDownloadIds();
        long id = ids.get(ids.size() - 1);
        DownloadManager manager = (DownloadManager) caller.getSystemService(Context.DOWNLOAD_SERVICE);
        // Marks the shadow request as successful, so queries for this id report it finished.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return id;
    }

    /** The player's part: prepared with a duration, then the click binding a second later. */
    private ShadowVideoView prepare(RewardActivity page) {
        ShadowVideoView player = shadowOf((VideoView) page.findViewById(R.id.jusdk_videoview));
        // 15000 ms, which the page is expected to show as "15".
        player.setDuration(15000);
        // Calls the page's own prepared listener directly, with no MediaPlayer.
        player.getOnPreparedListener().onPrepared(null);
        // Advances the main looper clock by 1100 ms, so work the page posted with delays of up to
        // that long runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return player;
    }

    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a tap at those coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsThroughReportsAndCloses() throws Exception {
        RewardActivity page = load("945001");
        String id = request.getRequestId();
        // This tracking path must be asked before the player is prepared.
        awaitAsked("/track/" + id + "/101006");
        ShadowVideoView player = prepare(page);
        assertEquals("15", ((android.widget.TextView) page.findViewById(R.id.jusdk_tv_time)).getText().toString());
        // Tracking paths expected after preparation. Each is awaited in turn, so their order among
        // themselves isn't checked.
        for (String type : new String[]{"exposure", "1", "101019", "101000"}) awaitAsked("/track/" + id + "/" + type);

        // Completion is fired by hand. After it, the close button and the default image must both
        // be visible.
        player.getOnCompletionListener().onCompletion(null);
        View close = page.findViewById(R.id.jusdk_iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.jusdk_iv_default).getVisibility());
        awaitAsked("/track/" + id + "/101004");
        awaitAsked("/track/" + id + "/101002");

        close.performClick();
        awaitAsked("/track/" + id + "/2");
        assertTrue(page.isFinishing());
        // The whole order is checked: started, exposure, prepared, completed, close, and no click.
        assertEquals(List.of("started", "exposure", "prepared", "completed", "close"), events);
        assertNull(error);
    }

    @Test
    public void pageStartedAfterACollectionOrTurnedKeepsItsAd() throws Exception {
        new ApiRequest.Builder(caller).setCodeId("945005").build().loadRewardVideo(callback);
        Intent started = await(() -> shadowOf(caller).getNextStartedActivity());
        // Forces a collection between the loader starting the page and the page being built. The
        // page must still have its ad after it.
        System.gc();
        ActivityController<RewardActivity> page = Robolectric.buildActivity(RewardActivity.class, started).setup();
        Configuration landscape = new Configuration(page.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        RewardActivity before = page.get();
        // Robolectric recreates an activity on a configuration change unless its manifest declares
        // that it handles the change. Getting the same instance back therefore shows that
        // RewardActivity handles rotation itself.
        page.configurationChange(landscape);
        assertSame(before, page.get());
        // Only onAdStarted has fired: rotating must not report anything more.
        assertEquals(List.of("started"), events);
    }

    @Test
    public void tapReportsClickAtThePointAndOpensTheWebPage() throws Exception {
        RewardActivity page = load("945002");
        String id = request.getRequestId();
        prepare(page);
        // A touch at (40, 60), made after prepare has let the click binding happen.
        tap(page.findViewById(R.id.jhsdk_root_view), 40, 60);

        assertTrue(events.contains("click"));
        assertNull(error);
        // The click report carries the touch point as x and y query values.
        awaitAsked("/track/" + id + "/click?x=40&y=60");
        awaitAsked("/track/" + id + "/0");
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(ApiWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The landing url must carry the same coordinates as the click report.
        assertEquals(server.url("/landing/" + id + "?x=40&y=60"), web.getStringExtra("url"));
    }

    @Test
    public void answerWithoutVideoReachesTheError() throws Exception {
        new ApiRequest.Builder(caller).setCodeId("novideo-1").build().loadRewardVideo(callback);
        // No page opens for this answer, so the test waits for the error callback instead.
        assertNotNull(await(() -> error));
        assertEquals(50000, error.getCode());
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void downloadAdAsksTheClickApiAndStartsTheDownload() throws Exception {
        RewardActivity page = load("download-1");
        String id = request.getRequestId();
        prepare(page);
        tap(page.findViewById(R.id.jhsdk_root_view), 40, 60);

        // A download ad first asks the click api. The download start is then reported with that
        // click id, for example click-<request id>, in its query.
        awaitAsked("/click/" + id);
        awaitAsked("/track/" + id + "/download_start?click=click-" + id);
        // No landing page is started from the page for a download ad.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void retryPolicyLetsAThreadWaitAgainAfterAnEvent() throws Exception {
        BlockingRetryPolicy policy = new BlockingRetryPolicy();
        AtomicInteger woken = new AtomicInteger();
        Thread waiter = new Thread(() -> {
            try {
                // Waits twice on event 1 and counts the waits that return true.
                for (int i = 0; i < 2; i++) if (policy.waitForEvent(1)) woken.incrementAndGet();
            } catch (InterruptedException ignored) {
            }
        });
        waiter.start();
        // Keeps notifying every 10 ms while the waiter is alive, for at most 500 rounds, so each
        // wait gets an event after it starts.
        for (int i = 0; i < 500 && waiter.isAlive(); i++) {
            policy.notifyEvent(1);
            Thread.sleep(10);
        }
        assertEquals(2, woken.get());
    }

    @Test
    public void installIsReportedForTheDownloadedPackageOnly() throws Exception {
        RewardActivity page = load("download-2");
        String id = request.getRequestId();
        prepare(page);
        tap(page.findViewById(R.id.jhsdk_root_view), 40, 60);
        // Awaited first, so the download exists in the registry before it is marked finished.
        awaitAsked("/track/" + id + "/download_start?click=click-" + id);

        long download = finishLastDownload();
        // The completion broadcast for that id must start the installer, which shows as an
        // ACTION_VIEW started from the page.
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        // An install of a different package. The receiver must ignore it and stay registered.
        Intent other = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"));
        page.sendBroadcast(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page.getApplication()).hasReceiverForIntent(other));
        // An install of the package named after the request id must be reported, and the receiver
        // must then be unregistered.
        page.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + id)));
        awaitAsked("/track/" + id + "/installed");
        assertFalse(shadowOf(page.getApplication()).hasReceiverForIntent(other));
        // Exactly one install report, so the other package's install sent none.
        assertEquals(1, server.requests().stream().filter(r -> r.contains("/installed")).count());
    }

    @Test
    public void apkAlreadyThereOpensTheInstallerWithoutAThrow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A download of the same apk that has finished: the installer opens for it again.
        new ApkDownloader(app, null).download(server.url("/apk/game.apk"), "game");
        finishLastDownload();
        // A second download of the same url, after the first has finished, must open the installer
        // through a content uri.
        new ApkDownloader(app, null).download(server.url("/apk/game.apk"), "game");
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content", installer.getData().getScheme());

        // An apk file of that name already where installExistingApk looks (no SD card mounted here).
        forgetFileProviderRoots();
        // The full external cache path is appended under the storage directory, so the file sits
        // nested there.
        File apk = new File(Environment.getExternalStorageDirectory() + "/" + app.getExternalCacheDir(), "game.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        // Must answer true and open the installer for that file through a content uri.
        assertTrue(new ApkDownloader(app, null).installExistingApk("game"));
        installer = shadowOf(app).getNextStartedActivity();
        assertEquals("content", installer.getData().getScheme());
        assertEquals("game.apk", installer.getData().getLastPathSegment());
    }

    @Test
    public void mutedPageGivesTheMusicVolumeBackWhileAwayAndWhenLeft() throws Exception {
        AudioManager audio = (AudioManager) caller.getSystemService(Context.AUDIO_SERVICE);
        // Sets the music volume to 7 before the page opens, so its restoring can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        ActivityController<RewardActivity> page = start("945003", false);
        // A muted page drops the music volume to 0 while it is shown. Pausing gives 7 back,
        // resuming mutes again, and leaving restores 7.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        page.pause();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        page.resume();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        page.pause().stop().destroy();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void feedAdBoundToAPlainViewOpensItsPageOnTap() throws Exception {
        List<NativeAdInfo> ads = new ArrayList<>();
        // A feed load instead of a reward video; the loaded ads are collected into ads.
        new ApiRequest.Builder(caller).setCodeId("945004").build().loadInformationFlow(new NativeAdListener2() {
            public void onAdsLoaded(List<NativeAdInfo> loaded) { ads.addAll(loaded); }
            public void onResult(AdError2 e) { error = e; }
        });
        // await on a Boolean: the supplier answers FALSE until at least one ad has arrived.
        assertNotNull("error " + error, await(() -> !ads.isEmpty()));
        View view = new View(caller);
        ads.get(0).bindView(view, null, new AdActionCallback() {
            public void onExposure() { events.add("exposure"); }
            public void onAdClick() { events.add("click"); }
            public void onResult(AdError2 e) { error = e; }
        });
        view.performClick();
        // Only the click callback is expected; this tap reports no exposure.
        assertEquals(List.of("click"), events);
        assertNull(error);
        Intent web = shadowOf(caller.getApplication()).getNextStartedActivity();
        assertEquals(ApiWebViewActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void splashIsDismissedAfterAnOpenedDeepLinkOrAnEmptyClickAnswer() throws Exception {
        String link = "market://details?id=com.example.game";
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        // Registers a store activity for the market link, so the deep link resolves to something
        // that can open it.
        shadowOf(caller.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), store);
        // Two materials: one with that deep link, and one marked as a download with
        // interactionType 2. Both must end the splash the same way.
        for (String material : new String[]{"{\"deepLink\":\"" + link + "\"}", "{\"isDownload\":true,\"interactionType\":2}"}) {
            List<String> splash = new ArrayList<>();
            FrameLayout container = new FrameLayout(caller);
            // Each answer is parsed straight into an AdModel and bound to a request with its own
            // container, without asking the server.
            AdModel model = AdModel.parse("{\"code\":0,\"ads\":[{\"material\":" + material + "}]}");
            model.attachRequest(new ApiRequest.Builder(caller).setContainer(container).build());
            model.data = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            new SplashAdHandler().handle(model, new SplashAdCallback() {
                public void onShow() { splash.add("show"); }
                public void onExposure() { splash.add("exposure"); }
                public void onClick() { splash.add("click"); }
                public void onDismiss() { splash.add("dismiss"); }
                public void onResult(AdError2 e) { splash.add("error " + e); }
            });
            // Clicks the ad image the handler put into the container.
            container.findViewById(R.id.juhe_dsp_ad_img).performClick();
            // Show, click, exposure, dismiss, in this order for both materials. The material text
            // is the failure message.
            assertEquals(material, List.of("show", "click", "exposure", "dismiss"), splash);
        }
    }
}
