package com.talmetec.api2.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.talmetec.R;
import com.talmetec.api2.network.AdError2;
import com.talmetec.api2.request.ApiRequest;
import com.talmetec.api2.server.ApiAdServer;
import com.talmetec.api2.view.ApiWebViewActivity;
import com.talmetec.sdk.view.handler.BlockingRetryPolicy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    private ApiAdServer server;
    private Activity caller;
    private ApiRequest request;
    private final List<String> events = new ArrayList<>();
    private AdError2 error;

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
        System.setProperty("talmetec.api2.url", server.url("/ad"));
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("talmetec.api2.url");
    }

    /** Idles the main looper until the value is there, while Volley's threads work. */
    private <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            Thread.sleep(10);
        }
        return null;
    }

    private boolean asked(String path) {
        for (String line : server.requests()) {
            if (line.startsWith("GET " + path)) return true;
        }
        return false;
    }

    private void awaitAsked(String path) throws InterruptedException {
        assertNotNull(path + " in " + server.requests(), await(() -> asked(path)));
    }

    /** Loads a reward video for the code id and starts the page the loader asks for. */
    private RewardActivity load(String codeId) throws InterruptedException {
        request = new ApiRequest.Builder(caller).setCodeId(codeId).setEnabled(true).build();
        request.loadRewardVideo(callback);
        Intent started = await(() -> shadowOf(caller).getNextStartedActivity());
        assertNotNull("no page started, error " + error, started);
        assertEquals(RewardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(request.getRequestId(), started.getStringExtra("requestId"));
        return Robolectric.buildActivity(RewardActivity.class, started).setup().get();
    }

    /** The player's part: prepared with a duration, then the click binding a second later. */
    private ShadowVideoView prepare(RewardActivity page) {
        ShadowVideoView player = shadowOf((VideoView) page.findViewById(R.id.jusdk_videoview));
        player.setDuration(15000);
        player.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return player;
    }

    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsThroughReportsAndCloses() throws Exception {
        RewardActivity page = load("945001");
        String id = request.getRequestId();
        awaitAsked("/track/" + id + "/101006");
        ShadowVideoView player = prepare(page);
        assertEquals("15", ((android.widget.TextView) page.findViewById(R.id.jusdk_tv_time)).getText().toString());
        for (String type : new String[]{"exposure", "1", "101019", "101000"}) awaitAsked("/track/" + id + "/" + type);

        player.getOnCompletionListener().onCompletion(null);
        View close = page.findViewById(R.id.jusdk_iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.jusdk_iv_default).getVisibility());
        awaitAsked("/track/" + id + "/101004");
        awaitAsked("/track/" + id + "/101002");

        close.performClick();
        awaitAsked("/track/" + id + "/2");
        assertTrue(page.isFinishing());
        assertEquals(List.of("started", "exposure", "prepared", "completed", "close"), events);
        assertNull(error);
    }

    @Test
    public void tapReportsClickAtThePointAndOpensTheWebPage() throws Exception {
        RewardActivity page = load("945002");
        String id = request.getRequestId();
        prepare(page);
        tap(page.findViewById(R.id.jhsdk_root_view), 40, 60);

        assertTrue(events.contains("click"));
        assertNull(error);
        awaitAsked("/track/" + id + "/click?x=40&y=60");
        awaitAsked("/track/" + id + "/0");
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(ApiWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url("/landing/" + id + "?x=40&y=60"), web.getStringExtra("url"));
    }

    @Test
    public void answerWithoutVideoReachesTheError() throws Exception {
        new ApiRequest.Builder(caller).setCodeId("novideo-1").build().loadRewardVideo(callback);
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

        awaitAsked("/click/" + id);
        awaitAsked("/track/" + id + "/download_start?click=click-" + id);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void retryPolicyLetsAThreadWaitAgainAfterAnEvent() throws Exception {
        BlockingRetryPolicy policy = new BlockingRetryPolicy();
        AtomicInteger woken = new AtomicInteger();
        Thread waiter = new Thread(() -> {
            try {
                for (int i = 0; i < 2; i++) if (policy.waitForEvent(1)) woken.incrementAndGet();
            } catch (InterruptedException ignored) {
            }
        });
        waiter.start();
        for (int i = 0; i < 500 && waiter.isAlive(); i++) {
            policy.notifyEvent(1);
            Thread.sleep(10);
        }
        assertEquals(2, woken.get());
    }
}
