/*
 * Launches AppActivity under Robolectric and checks the static bridge methods the game calls.
 * These cover SDK setup at start, Umeng level and event reports, the device info JSON, vibration,
 * reward video callbacks, the banner container, the web page activity, splash settings and the
 * WeChat login request. launch clears the recorded script and event lists before each test.
 * scripts() drains what was sent to the game after running the main looper, and banner() reads the
 * bottom container that holds banner ads.
 */
package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void launch() {
        // Cleared before setup because these lists are static and setup itself records the init
        // event that later tests expect at index 0.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        MobclickAgent.events.clear();
        UMGameAgent.events.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Runs what is queued on the main (here also GL) thread; answers the scripts the game got. */
    private static List<String> scripts() {
        shadowOf(Looper.getMainLooper()).idle();
        // Copied before clearing so the returned list stays intact and the next call sees only
        // scripts queued after this one.
        List<String> s = new ArrayList<>(Cocos2dxJavascriptJavaBridge.scripts);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        return s;
    }

    private ViewGroup banner() {
        // Child 0 wraps the GL surface view (see the glSurfaceView check below); child 1 is the
        // banner container.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    @Test
    public void gameStartSetsUpTheSdksAndForwardsTheLifecycle() {
        String udid = AppActivity.getUUID();
        // The value from getUUID must match what the activity stored under openudid in
        // openudid_prefs.
        assertEquals(udid, activity.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).getString("openudid", null));
        // The banner container stays hidden until showBuNativeExpress is called.
        assertEquals(View.INVISIBLE, banner().getVisibility());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertEquals(asList("init com.bravotra.android.huanlejubaopen"), UMGameAgent.events);
        assertTrue(ShadowLog.getLogsForTag("WindAds").get(0).msg.startsWith("start appId=YOUR_SIGMOB_APP_ID"));
        assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP)));
        SDKWrapper sdk = SDKWrapper.getInstance();
        // The instance from getInstance holds the activity and its GL view, and state records the
        // last lifecycle callback passed on to it.
        assertSame(activity, sdk.context);
        assertSame(((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0), sdk.glSurfaceView);
        assertEquals("onResume", sdk.state);
        controller.pause();
        assertEquals("onPause", sdk.state);
    }

    @Test
    public void levelAccountAndCustomEventsReachUmeng() throws Exception {
        AppActivity.startLevel("3");
        AppActivity.finishLevel("3");
        AppActivity.failLevel("4");
        // Index 0 is the init event recorded at launch, hence subList(1, 4).
        assertEquals(asList("startLevel 3", "finishLevel 3", "failLevel 4"), UMGameAgent.events.subList(1, 4));
        AppActivity.registerUMAppTrack("u7");
        AppActivity.loginUMAppTrack("u7");
        // The argument splits on |: the event name, then the userId; fields after the second do
        // not appear in the recorded event.
        AppActivity.dotToUM("levelUp|42");
        // The channel written into the installed APK as its zip comment.
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.setComment("huawei");
        }
        // From here sourceDir points at the temp APK, so the next dotToUM reads the channel huawei
        // from its comment, while the earlier levelUp got the default channel.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        AppActivity.dotToUM("share|42|x");
        assertEquals(asList("__register {userid=u7}", "__login {userid=u7}",
                "levelUp {channel=无, userId=42}", "share {channel=huawei, userId=42}"), MobclickAgent.events);
    }

    @Test
    public void deviceInfoReportsTheAppAndDeviceFields() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String info = AppActivity.getDeviceInfo();
        // getDeviceInfo quotes with single quotes, so they are turned into double quotes before
        // JSON parsing.
        JSONObject json = new JSONObject(info.replace('\'', '"'));
        assertEquals("com.bravotra.android.huanlejubaopen", json.getString("pName"));
        assertEquals("欢乐聚宝盆", json.getString("appName"));
        assertEquals("欢乐聚宝盆", AppActivity.getAppName(activity));
        assertEquals("a1b2c3", json.getString("androidID"));
        assertEquals(AppActivity.getUUID(), json.getString("udid"));
        assertEquals("1.0", json.getString("vName"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network gives wifi; with no active network the result is none.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", AppActivity.getAPNType(activity));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", AppActivity.getAPNType(activity));
    }

    @Test
    public void vibrateRunsFor100Ms() {
        AppActivity.vibrate();
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void rewardVideosSendTheirScriptsInOrder() {
        // Each load runs its ad through to close, and the scripts arrive in callback order from
        // load success to close.
        AppActivity.loadGDTRewardAd("g1");
        assertEquals(asList("window.GDTDataLoadSuccess();", "window.GDTVideoLoadSuccess();", "window.GDTWillVisible();",
                "window.GDTDidExposed();", "window.GDTDidPlayFinish();", "window.GDTDidRewardEffective();",
                "window.GDTDidClose();"), scripts());
        AppActivity.loadBUAd("945001");
        assertEquals(asList("window.BURewardVideoLoadSuccess();", "window.BURewardWillVisible();",
                "window.BURewardPlaySuccess();", "window.BURewardedVideoDidClose();"), scripts());
        AppActivity.loadBUFull("945002");
        assertEquals(asList("window.BUFullVideoLoadSuccess();", "window.BUFullWillVisible();",
                "window.BUFullPlaySuccess();", "window.BUFullDidClose();"), scripts());
        AppActivity.loadSigReward("s1");
        assertEquals(asList("window.sigOnVideoAdServerDidSuccess();", "window.sigOnVideoAdLoadSuccess();",
                "window.sigOnVideoAdPlayStart();", "window.sigOnVideoAdPlayEnd();",
                "window.sigOnVideoAdClosedWithInfo();"), scripts());
        // A Sigmob video closed before its end sends nothing.
        WindRewardedVideoAd.sharedInstance().getWindRewardedVideoAdListener().onVideoAdClosed(new WindRewardInfo(false), "s1");
        assertEquals(asList(), scripts());
    }

    @Test
    public void emptyAdIdsReachTheFailScripts() {
        // An empty id sends each loader straight to its fail script, so the four arrive in call
        // order.
        AppActivity.loadGDTRewardAd("");
        AppActivity.loadBUAd("");
        AppActivity.loadBUFull("");
        AppActivity.loadSigReward("");
        assertEquals(asList("window.GDTDidFailWithError();", "window.BURewardDataLoadFail();",
                "window.BUFullDataLoadFail();", "window.sigOnVideoError();"), scripts());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void bannerRendersIntoTheBottomContainerAndIsShownAndHidden() {
        AppActivity.loadBUNativeExpress("b1");
        // Idle so the load callback can add the rendered view to the container.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner().getChildCount());
        assertEquals("ad b1", ((TextView) banner().getChildAt(0)).getText().toString());
        // The ad is asked for the screen's width in dp, not in pixels.
        assertEquals(activity.getResources().getConfiguration().screenWidthDp, banner().getChildAt(0).getLayoutParams().width);
        AppActivity.showBuNativeExpress();
        assertEquals(View.VISIBLE, banner().getVisibility());
        AppActivity.hideBuNativeExpress();
        assertEquals(View.INVISIBLE, banner().getVisibility());
    }

    @Test
    public void setupWebviewOpensThePageInAdWebActivity() {
        AppActivity.setupWebview("https://example.org/page");
        // The URL travels in this intent; building AdWebActivity from it shows the page loaded
        // into its first content child.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), started.getComponent().getClassName());
        AdWebActivity web = Robolectric.buildActivity(AdWebActivity.class, started).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.org/page", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void splashInfoIsStoredInSplashCfg() {
        // The value splits on |: the first field goes to SplashType and the second to
        // SplashTimeDiff3.
        AppActivity.setSplashInfo("1|30");
        SharedPreferences prefs = activity.getSharedPreferences("SplashCfg", Context.MODE_PRIVATE);
        assertEquals("1", prefs.getString("SplashType", null));
        assertEquals("30", prefs.getString("SplashTimeDiff3", null));
    }

    @Test
    public void wechatLoginRequestReachesTheSdk() {
        // Cleared first so only this call's sendReq entry can match.
        ShadowLog.clear();
        AppActivity.wxLoginReq();
        assertNotNull(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(l -> l.msg.startsWith("sendReq")).findFirst().orElse(null));
    }
}
