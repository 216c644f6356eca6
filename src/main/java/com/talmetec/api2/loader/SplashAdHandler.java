/*
 * Shows a splash ad image inside the request's container and drives its lifecycle of show,
 * exposure, click and dismiss. Each step goes to the SplashAdCallback, to the ad's tracking URLs
 * through ReportHelper, and into a ReportBuilder event. handle validates the material and bitmap,
 * inflates the layout and calls showImage, which binds the click handler and starts the skip
 * countdown. A deep link, a download, a closed web page, a skip tap or the countdown end each
 * finish with notifyExposure followed by notifyDismiss. One instance serves one ad; its fields are
 * set in handle and read by every later callback.
 */
package com.talmetec.api2.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmetec.R;
import com.talmetec.api2.ad.AdUtils;
import com.talmetec.api2.download.ApkDownloader;
import com.talmetec.api2.download.MissingContextException;
import com.talmetec.api2.network.AdData;
import com.talmetec.api2.network.AdError2;
import com.talmetec.api2.network.AdModel;
import com.talmetec.api2.report.ReportBuilder;
import com.talmetec.api2.report.ReportHelper;
import com.talmetec.api2.view.ApiWebViewActivity;
import com.talmetec.sdk.common.helper.DimensionHelper;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.request.AdClickHelper;

public class SplashAdHandler {


    static final String TAG = "e";
    /**
     * The AdData shared with ClickListener, which fills in touch data, and with ReportHelper,
     * which substitutes it into tracking URLs. The download path also stores the click id here.
     */
    private AdData clickInfo = new AdData();
    private AdModel adModel;

    private Activity activity;
    private SplashAdCallback listener;
    private AdModel.AdItem.AdMaterial adInfo;
    private SkipCountDownTimer timer = null;

    /**
     * Inflates views, so it has to run on the UI thread; AdRequestLoader posts it through
     * UiHandler. Only the first ad item is used, and a missing material or non-Bitmap data is
     * reported as 50000.
     */
    public void handle(AdModel adModel, SplashAdCallback callback) throws MissingContextException {
        Logger.i(TAG, "handle enter");
        this.adModel = adModel;
        this.listener = callback;
        this.activity = adModel.getRequest().getActivity();
        ViewGroup adContainer = adModel.getRequest().getAdContainer();
        this.adInfo = adModel.ads.get(0).getMaterial();
        if (adInfo == null || adModel.data == null || !(adModel.data instanceof Bitmap)) {
            AdRequestLoader.reportError(callback, new AdError2(50000 , "广告数据异常"));
            return;
        }
        Bitmap bitmap = (Bitmap) adModel.data;
        final ViewGroup viewGroup = adModel.getRequest().getAdContainer();
        // With a non-null root, inflate attaches the layout to the container and returns the
        // container itself, so the lookups below search the whole container.
        View view = this.activity.getLayoutInflater().inflate(R.layout.juhe_api_splash_ad_imageview, viewGroup);
        ImageView imageView = view.findViewById(R.id.juhe_dsp_ad_img);
        Logger.i(TAG, "imageView = " + imageView + " ,w = " + viewGroup.getWidth() + " , h = " + viewGroup.getHeight());
        showImage(bitmap, imageView, adContainer, view);
    }

    private void showImage(Bitmap bitmap, ImageView imageView, final ViewGroup container, final View parentview) {

        if (bitmap == null) {
            AdRequestLoader.reportError(this.listener, AdError2.IMAGE_LOAD_FAILED);
            return;
        }
        // A finishing activity gets DISPLAY_UNAVAILABLE before anything is bound or shown.
        if (DimensionHelper.isActivityFinished(this.activity)) {
            AdRequestLoader.reportError(this.listener, AdError2.DISPLAY_UNAVAILABLE);
            return;
        }
        // Only a visible image view receives the ad; any other state falls through to
        // DISPLAY_UNAVAILABLE below.
        if (imageView.getVisibility() == View.VISIBLE) {
            Logger.i(TAG, "isDownload = " + adInfo.isDownload() + " , downType = " + adInfo.getDownType() + " , downloadUrl = " + adInfo.getDownloadUrl());
            ClickListener.bind(imageView, new ClickListener.ClickCallback() {
                @Override
                public void onClicked(View v, AdData clickInfo) {
                    // The timer is cancelled first so the countdown cannot dismiss the ad while
                    // the click is handled, and the click is reported before any navigation.
                    cancelTimer();
                    notifyClick();
                    // A deep link that opens takes priority and ends the splash at once. Otherwise
                    // downloadable ads download; when getDownType() is 2, the URL and click id
                    // first come from a request to getClickUrlApi. Every other ad opens a web
                    // page.
                    if (AdUtils.openDeepLink(SplashAdHandler.this.activity , adInfo.getDeepLink())) {
                        notifyExposure();
                        notifyDismiss();
                        return;
                    }
                    else if (adInfo.isDownload()) {
                        if (adInfo.getDownType() == 2) {
                            ClickUrlRequester.request(adInfo.getClickUrlApi(), new ClickUrlRequester.ClickUrlCallback() {
                                @Override
                                public void onResult(ClickUrlRequester.ClickUrlResponse clickUrlResponse) {
                                    // An empty click-URL response skips the download but still
                                    // ends the splash.
                                    if (clickUrlResponse.isEmpty()) {
                                        Logger.i(TAG, "ClickUrlRequestJuHeApi onResult enter, empty");
                                        notifyExposure();
                                        notifyDismiss();
                                    } else {
                                        Logger.i(TAG, "ClickUrlRequestJuHeApi onResult enter, clickUrlResponse = " + clickUrlResponse);
                                        // The click id is stored before startDownload so that
                                        // download tracking URLs can fill __CLICK_ID__.
                                        SplashAdHandler.this.clickInfo.clickId = clickUrlResponse.clickId;
                                        startDownload(clickUrlResponse.downloadUrl);
                                        notifyExposure();
                                        notifyDismiss();
                                    }
                                }
                            });
                        } else {
                            startDownload(adInfo.getDownloadUrl());
                            notifyExposure();
                            notifyDismiss();
                        }
                    }
                    else {
                        // Exposure and dismiss are deferred to the web page's close callback.
                        openWebPage();
                    }
                }
            } , clickInfo);
            imageView.setImageBitmap(bitmap);
            // startCountdown calls notifyShow, so onShow fires only after the bitmap is set.
            startCountdown(parentview);
            return;
        }
        AdRequestLoader.reportError(this.listener, AdError2.DISPLAY_UNAVAILABLE);
    }

    /**
     * The package comes from the material's packageName, or failing that is parsed from the
     * download URL. If both are empty, nothing downloads and nothing is reported. Any throwable is
     * printed and swallowed, so the click path still reaches exposure and dismiss.
     */
    private void startDownload(String downloadUrl) {
        try {
            String targetPackage = adInfo.packageName;
            if (TextUtils.isEmpty(targetPackage) && !TextUtils.isEmpty(downloadUrl)) {
                targetPackage = AdClickHelper.parsePackageName(downloadUrl);
            }
            if (TextUtils.isEmpty(targetPackage)) {
                return;
            }
            // Download events map to tracking lists: start to getStartDownloadUrls, completion to
            // both the completed and installer lists, and cancellation to getInstalledUrls. An
            // existing file only shows a toast.
            ApkDownloader apkDownloader = new ApkDownloader(adModel.getRequest().getActivity().getApplicationContext(), new ApkDownloader.DownloadListener() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    ReportHelper.reportAll("onStartDownload", adInfo.getStartDownloadUrls(), clickInfo);
                }

                @Override
                public void onFailed(long downloadId) {
                    super.onFailed(downloadId);
                }

                @Override
                public void onFileExists() {
                    super.onFileExists();
                    Toast.makeText(activity, "正在下载....", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(long downloadId) {
                    super.onCancelled(downloadId);
                    ReportHelper.reportAll("onApkInstalled", adInfo.getInstalledUrls(), clickInfo);
                }

                @Override
                public void onCompleted(long downloadId) {
                    super.onCompleted(downloadId);
                    ReportHelper.reportAll("onDownloadCompleted", adInfo.getDownloadCompletedUrls(), clickInfo);
                    ReportHelper.reportAll("onStartApkInstaller", adInfo.getInstallerUrls(), clickInfo);
                }
            });
            apkDownloader.download(downloadUrl, targetPackage);
            return;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty webUrl reports URL_EMPTY and leaves the splash undismissed. Otherwise the URL's
     * macros are filled from clickInfo so the page receives the recorded touch data.
     */
    private void openWebPage() {
        String adUrl = this.adInfo.webUrl;
        if (TextUtils.isEmpty(adUrl)) {
            AdRequestLoader.reportError(this.listener, AdError2.URL_EMPTY);
            return;
        }
        Logger.i(TAG, "startWebActivity = " + adUrl);
        String finalUrl = ReportHelper.fillMacros(adUrl, clickInfo);
        Logger.i(TAG, "startWebActivity final = " + finalUrl);
        ApiWebViewActivity.open(activity, adInfo.title, finalUrl, new ApiWebViewActivity.CloseCallback() {

            @Override
            public void onClose() {
                notifyExposure();
                notifyDismiss();
            }
        });
    }

    /**
     * The countdown lasts the request's timeout plus 200 ms and ticks every second; for example,
     * 5000 ms gives 5200 ms, so the first immediate tick shows 5.
     */
    private void startCountdown(View parentView) {
        notifyShow();
        TextView skipView = parentView.findViewById(R.id.juhe_api_dsp_tv_close);
        SkipCountDownTimer.FinishCallback callback = new SkipCountDownTimer.FinishCallback() {
            @Override
            public void onCountdownFinish() {
                notifyExposure();
                notifyDismiss();
            }
        };
        timer = new SkipCountDownTimer(skipView, callback, this.adModel.getRequest().getTimeoutMs() + 200, 1000);
        timer.start();
        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView tempImageView = parentView.findViewById(R.id.juhe_dsp_ad_img);
                Drawable tempDrawable = tempImageView.getDrawable();
                Rect tempRect = tempDrawable.getBounds();
                int w = tempRect.width();
                int h = tempRect.height();
                // Skipping is only allowed once the ad image has been drawn.
                if (w > 1 && h > 1) {
                    cancelTimer();
                    notifyExposure();
                    notifyDismiss();
                } else {
                    // The countdown keeps running after a refused skip, so the splash still ends
                    // through onCountdownFinish.
                    listener.onResult(AdError2.CLICK_NOT_READY);
                }
            }

        });
    }

    /**
     * Nulling the field makes repeat calls harmless, for example a click arriving after a skip.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Listener first, then the "show" event record; show has no tracking URLs, unlike click and
     * exposure.
     */
    private void notifyShow() {
        this.listener.onShow();
        ReportBuilder.create("show", this.adModel).flush();
    }

    private void notifyDismiss() {
        this.listener.onDismiss();
        ReportBuilder.create("dismiss", this.adModel).flush();
    }

    private void notifyClick() {
        // Tracking URLs are filled with the current clickInfo, so they carry the touch data from
        // the click just handled.
        ReportHelper.reportAll("onAdClick", adInfo.getClickUrls(), this.clickInfo);
        this.listener.onClick();
        ReportBuilder.create("click", this.adModel).flush();
    }

    private void notifyExposure() {
        // Called on every path that ends the splash, always immediately before notifyDismiss.
        ReportHelper.reportAll("onAdExposure", adInfo.getExposureUrls(), this.clickInfo);
        this.listener.onExposure();
        ReportBuilder.create("exposure", this.adModel).flush();

    }
}
