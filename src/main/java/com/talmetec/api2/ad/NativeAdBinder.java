/*
 * Binds one ad's model and material to a host view, then drives exposure and click handling for
 * that ad. bindView makes this object the click listener of the ad view and any extra clickable
 * views. When the view is a JHFeedsListFrameLayout, bindView also registers this object as the
 * layout's status listener, so draw and window events reach it. dispatchDraw reports the first
 * exposure once the wrapped view is visible. onClick accepts one click, reports it, then tries a
 * deep link, an APK download or the landing page, in that order. bindView must set callback before
 * any draw or click arrives.
 */
package com.talmetec.api2.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talmetec.api2.download.ApkDownloader;
import com.talmetec.api2.download.MissingContextException;
import com.talmetec.api2.loader.ClickUrlRequester;
import com.talmetec.api2.network.AdData;
import com.talmetec.api2.network.AdError2;
import com.talmetec.api2.network.AdModel;
import com.talmetec.api2.network.AdModel.Content.AdMaterial;
import com.talmetec.api2.report.ReportBuilder;
import com.talmetec.api2.report.ReportHelper;
import com.talmetec.api2.request.UiHandler;
import com.talmetec.api2.view.ApiWebViewActivity;
import com.talmetec.sdk.client.view.JHFeedsListFrameLayout;
import com.talmetec.sdk.common.lifecycle.StrategyLifecycle;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.request.AdClickHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 广告位绑定包装
 *
 */
public class NativeAdBinder extends StrategyLifecycle implements View.OnClickListener, NativeAdInfo, AdWindowListener {

    private AdModel adModel;
    private AdMaterial adMaterial;
    /**
     * 唯一ID
     */
    private String uniqueId;

    /**
     * Set only when bindView received a JHFeedsListFrameLayout. onClick reads the recorded touch
     * data from it and falls back to an empty AdData when it is null.
     */
    private JHFeedsListFrameLayout frameLayout;
    /**
     * 标记是否已经曝光
     */
    private boolean exposed = false;
    /**
     * 只允许一次点击,否则无效点击
     */
    private int clickCount ;


    /**
     * Supplied by bindView. Draws, clicks and errors all call it without a null check.
     */
    private AdActionCallback callback;
    /**
     * 广告视图包装器
     */
    private AdViewWrapper viewWrapper;

    /**
     * The unique id joins the request's code id and a random UUID as "codeId_uuid", so two binders
     * for the same slot still get distinct exposure ids.
     */
    public NativeAdBinder(AdModel adModel, AdMaterial adMaterial) {
        this.clickCount = 0;
        this.exposed = false;
        this.adMaterial = adMaterial;
        this.adModel = adModel;
        this.uniqueId = adModel.getRequest().getCodeId() + "_" + UUID.randomUUID().toString();

    }

    /**
     * Replaces viewWrapper with a new wrapper around adView. isVisible and the exposure report
     * both read from that wrapper.
     */
    private void createViewWrapper(View adView,boolean useQueue2Exposure){
        // 曝光判断等需要引用ViewWrapper
        viewWrapper = new NativeAdViewWrapper(adView,this);
    }


    /**
     * 打开页面
     *
     * @param adData
     * @throws MissingContextException
     */
    private void openLandingPage(AdData adData) throws MissingContextException {
        String landingUrl = adMaterial.landingUrl;
        // A missing landing URL reports NO_WEB_URL to the callback instead of opening an empty
        // page.
        if (TextUtils.isEmpty(landingUrl)) {
            callback.onResult(AdError2.NO_WEB_URL);
            return;
        }
        Logger.i("Recycler", "startWebActivity = " + landingUrl);
        // Macros in the URL are filled from the click's AdData before the page opens.
        String finalLanding = ReportHelper.fillMacros(landingUrl, adData);
        Logger.i("Recycler", "startWebActivity final = " + finalLanding);
        ApiWebViewActivity.start(adModel.getRequest().getContext(), adMaterial.title, finalLanding, ApiWebViewActivity.PageType.LANDING);
    }

    /**
     * 执行下载
     *
     * @param downloadUrl
     * @param clickLocation
     */
    private void downloadApk(String downloadUrl, final AdData clickLocation) {
        try {
            // The file name prefers the material's apkName and falls back to a name derived from
            // the download URL.
            String fileName = adMaterial.apkName;
            if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(downloadUrl))
                fileName = AdClickHelper.getFileName(downloadUrl);
            // Only the last path component is kept, so "a/b/app.apk" becomes "app.apk". An empty
            // name, "." or ".." stops the download silently.
            if (!TextUtils.isEmpty(fileName))
                fileName = new File(fileName).getName();
            if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName))
                return;
            // getContext can throw MissingContextException. That lands in the Throwable catch and
            // is reported as error 50003.
            final Context context = adModel.getRequest().getContext().getApplicationContext();
            new ApkDownloader(context, new ApkDownloader.DownloadListener() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    // Each tracking report carries the click's AdData, so the same click location
                    // fills the macros of every download stage.
                    ReportHelper.reportAll("onStartDownload", adMaterial.downloadStartUrls, clickLocation);
                }

                @Override
                public void onFailed(long downloadId) {
                    super.onFailed(downloadId);
                }

                @Override
                public void onFileExists() {
                    super.onFileExists();
                    // An existing file only shows a toast; no tracking URL is sent.
                    Toast.makeText(context, "正在下载....", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(long downloadId) {
                    super.onCancelled(downloadId);
                    ReportHelper.reportAll("onApkInstalled", adMaterial.apkInstalledUrls, clickLocation);
                }

                @Override
                public void onCompleted(long downloadId) {
                    super.onCompleted(downloadId);
                    ReportHelper.reportAll("onDownloadCompleted", adMaterial.downloadCompleteUrls, clickLocation);
                    ReportHelper.reportAll("onStartApkInstaller", adMaterial.getApkInstallerUrls(), clickLocation);
                }

            }).download(downloadUrl, fileName);
        } catch (Throwable e) {
            // Any exception while naming, creating or starting the download becomes error 50003 on
            // the callback.
            e.printStackTrace();
            callback.onResult(new AdError2(50003, "SDK内部处理异常!"));
        }
    }

    /**
     * 设置可点击View
     *
     * @param views
     */
    private void setClickListeners(ArrayList<View> views) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setOnClickListener(this);
        }
    }


    @Override
    public View bindView(View adView, List<View> clickableViews, AdActionCallback callback) {
        // The root ad view is always clickable. It is prepended when clickableViews lacks it, and
        // used alone when the list is null.
        ArrayList<View> views = new ArrayList<>();
        this.callback = callback;
        if (clickableViews != null) {
            if (clickableViews.indexOf(adView) == -1) {
                Logger.i("Recycler", "bindView enter, add clickable view");
                views.add(adView);
            }
            Logger.i("Recycler", "bindView enter, view = " + adView + " , clickableViews size = " + clickableViews.size());
            views.addAll(clickableViews);
        } else {
            views.add(adView);
        }
        setClickListeners(views);

        // Only a JHFeedsListFrameLayout reports draws back to this binder. Any other view gets
        // click listeners but no exposure tracking, and bindView returns null for it.
        if (adView instanceof JHFeedsListFrameLayout) {
            createViewWrapper(adView,true);

            frameLayout = (JHFeedsListFrameLayout) adView;
            frameLayout.setViewStatusListenerJuHeApi(this);

            createViewWrapper(frameLayout,true);
            return adView;
        }
        return null;
    }


    @Override
    public String getTitle() {
        return adMaterial.title;
    }

    @Override
    public String getImageUrl() {
        // Each single-URL getter returns the first list entry, or null when the list is null or
        // empty.
        List<String> list = adMaterial.getImageUrls();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public List<String> getIconUrls() {
        return adMaterial.getIconUrls();
    }

    @Override
    public String getIconUrl() {
        List<String> list = adMaterial.getIconUrls();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public String getVideoUrl() {
        List<String> list = adMaterial.getVideoUrls();
        if (null != list && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public boolean isDownload() {
        return adMaterial.isDownload();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        Logger.i("AIADITRFCEAPIMPL", "onWindowVisibilityChanged enter , visibility = " + visibility);
    }

    /**
     * dispatchDraw
     *
     * @param canvas
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // exposed makes this fire once per binder. On the first draw that finds the view visible,
        // it calls the callback, sends the exposure report keyed by the unique id and sends the
        // exposure URLs.
        if (!exposed && AdUtils.isVisible(viewWrapper)) {
            callback.onExposure();
            ReportBuilder.create("exposure", adModel).put("expose_id", viewWrapper.getId()).flush();
            ReportHelper.sendAll("onAdExposure", adMaterial.exposureUrls);
            exposed = true;
            // One second later the wrapper is rebuilt around the frame layout. Because exposed
            // stays true, this cannot trigger a second exposure.
            UiHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    createViewWrapper(frameLayout,false);
                }
            },1000);

        }
        Logger.i("AIADITRFCEAPIMPL", "dispatchDraw enter , SdkHelper.isShown(nativeAdViewExt) = " + AdUtils.isVisible(viewWrapper));
    }

    @Override
    public void onAttachedToWindow() {
        Logger.i("AIADITRFCEAPIMPL", "onAttachedToWindow enter");
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.i("AIADITRFCEAPIMPL", "onDetachedFromWindow enter");
    }

    @Override
    public void onClick(View v) {
        // Only the first click counts. Later clicks return here without calling the callback or
        // sending any report.
        if (clickCount >= 1) {
            // 拦截多次点击，只允许一次点击有效
            return;
        }
        clickCount += 1;
        callback.onAdClick();
        // Touch coordinates come from the frame layout's recorded AdData. The same object is then
        // passed to click, download and landing page reporting.
        final AdData adData = frameLayout != null ? frameLayout.juHeApiAdUrlDefine : new AdData();
        Logger.i("AIADITRFCEAPIMPL", "feedsListFrameLayout2 juHeApiAdUrlDefine = " + adData);
        Logger.i("AIADITRFCEAPIMPL", "action e x = " + (float) adData.x / adData.width + " ,y = " + (float) adData.y / adData.height);

        ReportBuilder.create("click", adModel).flush();
        ReportHelper.reportAll("onAdClick", adMaterial.clickUrls, adData);

        // A missing context leaves context null. openDeepLink treats that as failure, so handling
        // moves on to download or the landing page.
        Context context = null;
        try {
            context = adModel.getRequest().getContext();
        } catch (MissingContextException e) {
            e.printStackTrace();
        }

        // 打开DeepLink
        boolean deepLinkOpened = AdUtils.openDeepLink(context, adMaterial.getDeepLink());
        if (!deepLinkOpened) {
            if (adMaterial.isDownload()) {
                // With interaction type 2, the download URL comes from a request to
                // getClickRequestUrl. An empty reply drops the download; otherwise the reply's
                // click type is copied into adData before downloading.
                if (adMaterial.getInteractionType() == 2) {
                    // 服务端动态请求
                    ClickUrlRequester.request(adMaterial.getClickRequestUrl(), new ClickUrlRequester.ClickUrlCallback() {
                        @Override
                        public void onResult(ClickUrlRequester.ClickUrlResponse clickUrlResponse) {
                            if (clickUrlResponse.isEmpty()) {
                                Logger.i("Recycler", "ClickUrlRequestJuHeApi onResult enter, empty");
                            } else {
                                Logger.i("Recycler", "ClickUrlRequestJuHeApi onResult enter, clickUrlResponse = " + clickUrlResponse);
                                adData.clickType = clickUrlResponse.clickType;
                                downloadApk(clickUrlResponse.url, adData);
                            }
                        }
                    });
                } else {
                    downloadApk(adMaterial.getDownloadUrl(), adData);
                }
            } else {
                // A missing context while opening the landing page is only printed, not reported
                // to the callback.
                try {
                    openLandingPage(adData);
                } catch (MissingContextException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public boolean recycle() {
        // Returns true whatever the superclass recycle returned.
        super.recycle();
        return true;
    }
}
