/*
 * Plays a full-screen rewarded video ad and reports its playback, volume, click, close and
 * download events to tracking URLs and to the ad callback. onCreate takes the ad model and
 * callback from DownloadRegistry by the "requestId" extra, applies the starting voice state and
 * finds the views. It then wires listeners through setupVideoListeners, starts the video and
 * starts a half-second countdown loop. The first prepare reports exposure and, a second later,
 * binds a click handler on the whole page that tries a deep link, then a download, then a web
 * page. Completion swaps the video for the cover image and reveals the close button. onPause and
 * onResume save and restore the play position and the device music volume.
 */
package com.talmetec.api2.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.talmetec.R;
import com.talmetec.api2.ad.AdUtils;
import com.talmetec.api2.download.ApkDownloader;
import com.talmetec.api2.download.DownloadRegistry;
import com.talmetec.api2.loader.AdRequestLoader;
import com.talmetec.api2.loader.ClickListener;
import com.talmetec.api2.loader.ClickUrlRequester;
import com.talmetec.api2.network.AdData;
import com.talmetec.api2.network.AdError2;
import com.talmetec.api2.network.AdModel;
import com.talmetec.api2.report.ReportHelper;
import com.talmetec.api2.request.ApiRequest;
import com.talmetec.api2.request.UiHandler;
import com.talmetec.api2.view.ApiWebViewActivity;
import com.talmetec.sdk.common.http.error.VolleyError;
import com.talmetec.sdk.common.http.toolbox.HttpHelper;
import com.talmetec.sdk.common.http.toolbox.ImageLoader;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.request.AdClickHelper;

import java.util.List;

public class RewardActivity extends Activity {
    public static final String TAG = "RewardActivity";

    RelativeLayout rootView;
    VideoView videoView;
    ImageView closeButton;
    ImageView volumeIcon;
    TextView countdownText;
    ImageView coverImage;
    AudioManager audioManager;
    /**
     * Music-stream volume to restore when sound is switched back on. It is read in onCreate and
     * again each time applyVoice mutes, so it holds the volume from before muting rather than 0.
     */
    int savedVolume;
    // 当前声音的开关状态
    boolean voiceOn;
    // 是否初始化完成
    boolean prepared;
    private ApiRequest apiRequest;
    private List<AdModel.AdItem.TrackItem> trackItems;
    private AdModel.AdItem.AdMaterial adInfo;
    /**
     * Shared event data passed to every report and to ClickListener.bind. onAdClick reads its
     * downX/downY, the click-URL result stores clickId in it, and startWebPage fills URL macros
     * from it.
     */
    private AdData trackInfo = new AdData();
    Handler handler = new Handler();
    /**
     * Shows the remaining whole seconds and reschedules itself every 500 ms. For example, a 30000
     * ms duration at position 12500 ms shows 17500/1000 = 17. Removing the task before posting
     * keeps only one copy pending; the loop ends when videoView is null or onDestroy removes it.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if(videoView != null) {
                countdownText.setText(""+ ((videoView.getDuration() - videoView.getCurrentPosition()) / 1000));
                handler.removeCallbacks(countdownTask);
                handler.postDelayed(countdownTask, 500);
            }else{
                handler.removeCallbacks(countdownTask);
            }
        }
    };

    /**
     * Uses the material's downloadUrl and falls back to resolving the click URL through
     * AdClickHelper when that is empty; with neither, it returns without reporting anything. Any
     * throwable during setup is reported to the callback as error 50003.
     */
    private void startDownload(String userClickUrl) {
        try {
            String downloadUrl = adInfo.downloadUrl;
            if (TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(userClickUrl)) {
                downloadUrl = AdClickHelper.resolve(userClickUrl);
            }
            if (TextUtils.isEmpty(downloadUrl)) return;

            // The downloader gets the requesting activity's application context, not this
            // activity.
            ApkDownloader downloader = new ApkDownloader(adModel.getRequest().getActivity().getApplicationContext(),
                    new ApkDownloader.DownloadListener() {

                        @Override
                        public void onStarted() {
                            super.onStarted();
                            ReportHelper.reportAll("onStartDownload", adInfo.getDownloadStartUrls(), trackInfo);
                        }

                        @Override
                        public void onFailed(long downloadId) {
                            super.onFailed(downloadId);
                        }

                        @Override
                        public void onFileExists() {
                            super.onFileExists();
                            Toast.makeText(RewardActivity.this, "正在下载....", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(long downloadId) {
                            super.onCancelled(downloadId);
                            ReportHelper.reportAll("onApkInstalled", adInfo.getInstalledUrls(), trackInfo);
                        }

                        @Override
                        public void onCompleted(long downloadId) {
                            super.onCompleted(downloadId);
                            ReportHelper.reportAll("onDownloadCompleted", adInfo.getDownloadCompleteUrls(), trackInfo);
                            ReportHelper.reportAll("onStartApkInstaller", adInfo.getInstallerStartUrls(), trackInfo);
                        }
                    });
            downloader.download(userClickUrl, downloadUrl);
        } catch (Throwable e) {
           e.printStackTrace();
           AdRequestLoader.reportError(callback, new AdError2(50003, "SDK内部处理异常!"));
        }

    }

    /**
     * Reports track type 101005 when muting or 101006 when unmuting, then sets the music stream to
     * 0 or back to savedVolume. Muting takes its snapshot before zeroing, so a later unmute
     * returns to the prior level.
     */
    private void applyVoice(boolean voiceOn) {
        String action;
        int trackCode;
        if(!voiceOn) {
            action = "onNoVoiceVolume";
            trackCode = 101005;
            //保存当前音量
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }else{
            action = "onHadVoiceVolume";
            trackCode = 101006;
        }
        ReportHelper.reportAll(action, getTrackUrls(trackCode), trackInfo);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceOn ? savedVolume : 0, 0);
    }

    private void onAdStarted() {
        callback.onAdStarted();
    }

    private void onVideoPrepared() {
        callback.onVideoPrepared();
    }

    private void onCloseAd() {
        callback.onCloseAd();
    }

    /**
     * Completion is reported under one action name to two track types, 101004 and 101002, after
     * the callback is told.
     */
    private void onVideoCompleted() {
        callback.onVideoCompleted();
        ReportHelper.reportAll("onAdVideoCompleted", getTrackUrls(101004), trackInfo);
        ReportHelper.reportAll("onAdVideoCompleted", getTrackUrls(101002), trackInfo);
    }

    private void onAdClick() {
        // A click whose down coordinates are both still 0 gets error 50009 on the callback and no
        // click report. The handler in setupVideoListeners still goes on to the deep link,
        // download or web page afterwards.
        if (trackInfo.downX == 0 && trackInfo.downY == 0) {
            callback.onError(new AdError2(50009, "宏替换坐标异常"));
            return;
        }
        ReportHelper.reportAll("onAdClick", adInfo.getClickTrackUrls(), trackInfo);
        ReportHelper.reportAll("onAdClick", getTrackUrls(0), trackInfo);
        callback.onAdClick();
    }

    /**
     * Sends four reports (material exposure URLs and track types 1, 101019 and 101000) and then
     * notifies the callback. It is reached only from the first onPrepared.
     */
    private void onAdExposure() {
        ReportHelper.reportAll("onAdExposure", adInfo.getExposureUrls(), trackInfo);
        ReportHelper.reportAll("onAdExposure", getTrackUrls(1), trackInfo);
        ReportHelper.reportAll("onViewPrepared", getTrackUrls(101019), trackInfo);
        ReportHelper.reportAll("onAdStart", getTrackUrls(101000), trackInfo);
        callback.onAdExposure();
    }

    /**
     * Without a webUrl, NO_WEB_URL is reported and nothing opens. Otherwise macros in the URL are
     * filled from trackInfo before ApiWebViewActivity opens, and its close listener does nothing.
     */
    private void startWebPage() {

        String webUrl = adInfo.webUrl;

        if (TextUtils.isEmpty(webUrl)) {
            AdRequestLoader.reportError(callback, AdError2.NO_WEB_URL);
            return;
        }
        Logger.i(TAG, "startWebActivity = " + webUrl);
        String finalUrl = ReportHelper.fillMacros(webUrl, trackInfo);
        Logger.i(TAG, "startWebActivity final = " + finalUrl);
        ApiWebViewActivity.start(this, adInfo.title, finalUrl, new ApiWebViewActivity.OnCloseListener() {
            @Override
            public void onClose() {}
        });
    }

    /**
     * Returns the URLs of the first track item whose type matches. It returns null when there are
     * no items or no match, and callers pass that null on to ReportHelper.reportAll as is.
     */
    public List<String> getTrackUrls(int trackType) {
        if (trackItems == null) return null;
        for (int i = 0; i < trackItems.size(); i++) {
            if (trackItems.get(i).getType() == trackType) {
                return trackItems.get(i).getUrls();
            }
        }
        return null;
    }

    public AdModel adModel;
    public RewardAdCallback callback;

    /**
     * Must run after videoView is found and before start, so the listeners see the first prepare.
     * onAdStarted fires at once, before the video is prepared.
     */
    public void setupVideoListeners(){
        onAdStarted();
        /**
         * 视频播放完成回调
         */
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Hides the video, volume icon and countdown and shows the cover image. The close
                // button becomes visible here, and it is the page's exit since back and home keys
                // are consumed.
                videoView.setVisibility(View.INVISIBLE);
                volumeIcon.setVisibility(View.INVISIBLE);
                countdownText.setVisibility(View.INVISIBLE);
                coverImage.setVisibility(View.VISIBLE);
                onVideoCompleted();
                closeButton.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });

        /**
         * 视频准备就绪回调，给出时间 唤醒页面时长
         */
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.i(TAG, "视频播放onPrepared  ");
                // onPrepared can fire more than once for the same VideoView. The prepared flag
                // limits exposure reports, the duration snapshot and click binding to the first
                // time.
                if (!prepared) {
                    onAdExposure();
                    onVideoPrepared();
                    prepared = true;
                    // onResume uses this duration to check that a saved position still lies inside
                    // the video.
                    videoDuration = videoView.getDuration();
                    countdownText.setText("" + videoView.getDuration() / 1000);

                    // Clicks on the root view are handled only after one second has passed since
                    // the first prepare.
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ClickListener.bind(rootView, new ClickListener.ClickCallback() {
                                @Override
                                public void onClicked(View v, AdData data) {
                                    onAdClick();
                                    // Order of outcomes: an opened deep link ends the click.
                                    // Otherwise a material that needs a click URL starts a
                                    // download, and any other opens the web page.
                                    if (AdUtils.openDeepLink(RewardActivity.this, adInfo.getDeepLink())) {
                                        return;
                                    }
                                    if (adInfo.needsClickUrl()) {
                                        // With click-URL type 2 the click URL is requested first.
                                        // An empty response stops there; otherwise its clickId
                                        // goes into trackInfo and its landingUrl becomes the
                                        // download's click URL. Any other type downloads with the
                                        // target URL directly.
                                        if (adInfo.getClickUrlType() == 2) {
                                            ClickUrlRequester.request(adInfo.getClickUrl(), new ClickUrlRequester.ClickUrlCallback() {
                                                @Override
                                                public void onResult(ClickUrlRequester.ClickUrlResponse clickUrlResponse) {
                                                    if (clickUrlResponse.isEmpty()) {
                                                        Logger.i(TAG, "ClickUrlRequestJuHeApi onResult enter, empty");
                                                        return;
                                                    }
                                                    Logger.i(TAG, "ClickUrlRequestJuHeApi onResult enter, clickUrlResponse = " + clickUrlResponse);
                                                    trackInfo.clickId = clickUrlResponse.clickId;
                                                    startDownload(clickUrlResponse.landingUrl);
                                                }
                                            });
                                        } else {
                                            startDownload(adInfo.getTargetUrl());
                                        }
                                    } else {
                                        startWebPage();
                                    }
                                }
                            }, trackInfo);
                        }
                    }, 1000L);
                }
            }
        });
    }
    /**
     * -1 means there is nothing to resume; onPause sets it only when the video was playing.
     */
    private int lastPosition = -1;
    private int videoDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }
        String requestId = getIntent().getStringExtra("requestId");
        if (TextUtils.isEmpty(requestId)) {
            finish();
            return;
        }
        // RewardLauncher registers the model and callback under this request id before starting
        // the activity. Only the first ad item is used.
        adModel = DownloadRegistry.getInstance().takeAd(requestId);
        callback = DownloadRegistry.getInstance().takeCallback(requestId);
        adInfo = adModel.items.get(0).getMaterial();
        trackItems = adModel.items.get(0).getTrackItems();
        apiRequest = adModel.getRequest();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 以当前音量作为开启声音时恢复的音量
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The voice state is applied before any view exists, so a request with sound disabled
        // mutes and reports 101005 right away.
        voiceOn = apiRequest.isEnabled();
        applyVoice(voiceOn);
        // Source type 1 forces landscape.
        if(apiRequest.getSourceType() == 1){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // requestWindowFeature has to run before setContentView, which Android enforces by
        // throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.jhsdk_api_rewardvideo_layout);
        rootView = findViewById(R.id.jhsdk_root_view);
        videoView = findViewById(R.id.jusdk_videoview);
        volumeIcon = findViewById(R.id.jusdk_iv_volume);
        coverImage = findViewById(R.id.jusdk_iv_default);
        closeButton = findViewById(R.id.jusdk_iv_close);
        countdownText = findViewById(R.id.jusdk_tv_time);
        videoView.setVideoURI(Uri.parse(adInfo.getVideoUrl()));
        setupVideoListeners();
        volumeIcon.setImageResource(voiceOn ? R.drawable.jhsdk_rwv_volume_on : R.drawable.jhsdk_rwv_volume_off);
        volumeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceOn = !voiceOn;
                applyVoice(voiceOn);
                volumeIcon.setImageResource(voiceOn ? R.drawable.jhsdk_rwv_volume_on : R.drawable.jhsdk_rwv_volume_off);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports track type 2, notifies the callback and finishes the activity.
                ReportHelper.reportAll("onADClose", getTrackUrls(2), trackInfo);
                onCloseAd();
                finish();
            }
        });
        if(!TextUtils.isEmpty(adInfo.getCoverImageUrl())) {
            ImageLoader imageLoader = new ImageLoader(HttpHelper.getHttpRequestQueue(), UiHandler.getImageCache());
            imageLoader.get(adInfo.getCoverImageUrl(),new ImageLoader.ImageListener() {
                @Override
                public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                    Logger.i(TAG,"response = "+response);
                    // Responses without a bitmap are ignored; the image is set through the main
                    // handler.
                    if (response.getBitmap() != null) {
                        UiHandler.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                coverImage.setImageBitmap(response.getBitmap());
                            }
                        });
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.i(TAG,"VolleyError = "+error.getMessage());
                }
            });
        }
        videoView.start();
        // The countdown starts together with playback and keeps running until the activity is
        // destroyed.
        handler.post(countdownTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home keys are consumed, so these keys cannot leave the ad.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME ? true
                : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()){
            lastPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        // A muted page gives the device its music volume back while away; onResume mutes again.
        if (!voiceOn) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-mutes because onPause gave the device its volume back.
        if (!voiceOn) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        if (videoView != null && !videoView.isPlaying()){
            Logger.i(TAG, videoDuration + "  "+ "currentPlayPosition "+ lastPosition);
            // Resumes only when a position was saved and lies before the end. Track type 101007 is
            // reported, and playback restarts 1200 ms past the saved point; a pause at 8000 ms
            // resumes at 9200 ms.
            if (lastPosition != -1 && videoDuration > lastPosition){
                ReportHelper.reportAll("onViewReume", getTrackUrls(101007), trackInfo);
                videoView.start();
                videoView.seekTo(lastPosition + 1200);
            }
        }
    }
}
