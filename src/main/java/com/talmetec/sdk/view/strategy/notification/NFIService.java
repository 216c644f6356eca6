/*
 * Shows one notification for a local APK from a started service, passing its state through static
 * fields. start checks the loader, and fetchNfiData asks NfiDataRequester for NotificationData. On
 * success, fillNotificationData downloads the big icon, and startInner stores the loader and data
 * in apkFileLoader and nfiData and then starts the service. onStartCommand reads those statics to
 * build a RemoteViews notification whose tap sends a broadcast to NFIClickReceiver, and onDestroy
 * clears them. Because isStarted only checks that both statics are set, no new notification is
 * started until the service is destroyed.
 */
package com.talmetec.sdk.view.strategy.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.talmetec.R;
import com.talmetec.sdk.common.helper.Listener;
import com.talmetec.sdk.common.http.Response;
import com.talmetec.sdk.common.http.error.VolleyError;
import com.talmetec.sdk.common.http.toolbox.HttpHelper;
import com.talmetec.sdk.common.http.toolbox.ImageRequest;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.service.ad.NfiDataRequester;

public class NFIService extends Service {

    static int requestCode = 10000;

    /**
     * On Android O and later, true means startForegroundService plus startForeground; otherwise a
     * plain startService followed by NotificationManager.notify.
     */
    static boolean foregroundEnabled = true;

    /**
     * Written by startInner before the service is started and read in onStartCommand; when both
     * are non-null, isStarted reports true.
     */
    static ApkFileLoader apkFileLoader;
    static NotificationData nfiData;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("NFIService", "onCreate enter");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the choice made in startInner; stopForeground(true) also removes the
        // notification.
        if (foregroundEnabled && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            stopForeground(true);
            Logger.i("NFIService", "stopForeground enter");
        }
        // Clearing both lets isStarted return false, so the next start can go ahead.
        apkFileLoader = null;
        nfiData = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {

        // Records whether the content was built; when it is false, the service stops itself below.
        boolean start = true;
        Context context = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        try {

            // The channel id and name are both the app package name, with IMPORTANCE_HIGH. Calling
            // createNotificationChannel again with the same id does not add a second channel.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String CHANNEL_ONE_ID = this.getPackageName();
                String CHANNEL_ONE_NAME = this.getPackageName();
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
                builder.setChannelId(notificationChannel.getId());
            }

            // If the statics were cleared, these calls throw, and the catch below sets start to
            // false.
            boolean existApkFile = apkFileLoader.isApkFileExists();
            boolean hasPackageInfo = apkFileLoader.hasPackageInfo();
            Log.i("NFIService","apkFile = " + apkFileLoader.getApkFile() + " , hasPackageInfo = " + apkFileLoader.hasPackageInfo());

            // Explicit broadcast with action_open, carrying the app package name and the APK's
            // absolute path, delivered to NFIClickReceiver when the notification is tapped.
            Intent pkgIntent = new Intent(context, NFIClickReceiver.class);
            pkgIntent.putExtra("", requestCode);
            pkgIntent.putExtra("packageName", this.getPackageName());
            pkgIntent.putExtra("apkResultPath", apkFileLoader.getApkFile().getAbsolutePath());
            pkgIntent.setAction("action_open");

            Log.i("NFIService","existApkFile = " + existApkFile + ", hasPackageInfo = " + hasPackageInfo);

            RemoteViews pkgContentView = null;

            NotificationData notificationData = nfiData;
            int nType = notificationData.getType();
            // type 0: app view, type 2: big image view, anything else falls back to the app view
            if (nType == 0) {
                pkgContentView = createPkgIntentView(notificationData, apkFileLoader);
            } else if (2 == nType) {
                pkgContentView = createBigImageView(notificationData);
            } else {
                pkgContentView = createPkgIntentView(notificationData, apkFileLoader);
            }

            // A null view means the builder caught its own error; the notification then gets no
            // icon, content or tap intent here.
            if (pkgContentView != null) {
                builder.setSmallIcon(R.drawable.tt_dislike_icon)
                        .setContent(pkgContentView)
                        .setContentIntent(PendingIntent.getBroadcast(context, 0, pkgIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                        .setAutoCancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("NFIService", "onCreate Exception = " + e.getMessage());
            start = false;
        }
        try {
            if (foregroundEnabled) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    Logger.i("NFIService", "startForeground start");
                    // After startForegroundService the service must enter the foreground even
                    // when the content failed, so the icon is always set; a failed one then stops.
                    startForeground(255, builder.setSmallIcon(R.drawable.tt_dislike_icon).build());
                    if (!start) {
                        stopSelf();
                    }
                } else {
                    // Below O no foreground start is required, so a failed build stops the service
                    // without showing anything. The fixed id 255 means a later notify replaces
                    // this notification.
                    if (start) {
                        notificationManager.notify(255, builder.build());
                    } else {
                        stopSelf();
                    }
                }
            } else {
                if (start) {
                    notificationManager.notify(255, builder.build());
                } else {
                    stopSelf();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            stopSelf();
        }
        // The system does not recreate the service after killing it, so onStartCommand never runs
        // again without startInner.
        return Service.START_NOT_STICKY;
    }

    /**
     * Uses the active bitmap when the loader has a local icon and the plain one otherwise,
     * matching the field that fillNotificationData filled. Any exception returns null.
     */
    private RemoteViews createBigImageView(NotificationData notificationData) {
        try {
            boolean useLocalIcon = apkFileLoader.hasLocalIcon();
            RemoteViews bigViews = null;
            if (useLocalIcon) {
                bigViews = new RemoteViews(this.getPackageName(), R.layout.jhsdk_notification_big_image);
                bigViews.setImageViewBitmap(R.id.apkbigimage, notificationData.getActiveIconBitmap());
            } else {
                bigViews = new RemoteViews(this.getPackageName(), R.layout.jhsdk_notification_big_image);
                bigViews.setImageViewBitmap(R.id.apkbigimage, notificationData.getIconBitmap());
            }
            return bigViews;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both branches fill the same layout with the loader's app name, its icon bitmap and an empty
     * description. Any exception returns null.
     */
    private RemoteViews createPkgIntentView(NotificationData notificationData, ApkFileLoader apkFileLoader) {
        try {
            boolean useLocalIcon = apkFileLoader.hasLocalIcon();
            RemoteViews pkgContentView = null;

            if (useLocalIcon) {
                pkgContentView = new RemoteViews(this.getPackageName(), R.layout.jhsdk_notification_start_pkgintent);
                Bitmap appiconBitmap = apkFileLoader.getIconBitmap();
                pkgContentView.setTextViewText(R.id.apkname, apkFileLoader.getAppName());
                pkgContentView.setImageViewBitmap(R.id.appicon, appiconBitmap);
                pkgContentView.setTextViewText(R.id.desc, "");
            } else {
                pkgContentView = new RemoteViews(this.getPackageName(), R.layout.jhsdk_notification_start_pkgintent);
                Bitmap appiconBitmap = apkFileLoader.getIconBitmap();
                pkgContentView.setTextViewText(R.id.apkname, apkFileLoader.getAppName());
                pkgContentView.setImageViewBitmap(R.id.appicon, appiconBitmap);
                pkgContentView.setTextViewText(R.id.desc, "");
            }
            return pkgContentView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null context is logged and ignored, and any exception from stopService is swallowed.
     */
    public static void stop(Context context) {
        if (context == null) {
            Logger.i("NFIService", "stop params context is null");
            return;
        }
        try {
            context.stopService(new Intent(context, NFIService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while a notification is active, or when the loader is empty, its file is
     * missing or it has no package info. Otherwise the work continues asynchronously through the
     * data request.
     */
    public static void start(final Context context, final ApkFileLoader loader) {
        if(context == null || loader == null){
            Logger.i("NFIService", "start return");
            return;
        }

        boolean isStarted = NFIService.isStarted();
        Logger.i("NFIService", "start enter , isStarted = " + isStarted);
        if(!isStarted){
            boolean isEmpty = loader.isEmpty();
            boolean existApkFile = loader.isApkFileExists();
            boolean hasPackageInfo = loader.hasPackageInfo();
            Logger.i("NFIService", "start existApkFile = " + existApkFile + " , hasPackageInfo = " + hasPackageInfo + " , isEmpty = " + isEmpty);
            if(!isEmpty && existApkFile && hasPackageInfo){
                fetchNfiData(context, loader);
            }
        }
    }

    static boolean isStarted(){
        if(apkFileLoader != null && nfiData != null){
            return true;
        }
        return false;
    }

    static void fetchNfiData(final Context context, final ApkFileLoader loader) {
        Logger.i("NFIService", "start enter");
        if (context == null) {
            Logger.i("NFIService", "start params context is null");
            return;
        }
        // onSuccess stops the chain for null data or type -1, so no notification appears; onError
        // only defers to the superclass.
        NfiDataRequester.requestNfiData(new Listener<NotificationData, String>() {
            @Override
            public boolean onSuccess(SuccessMessage<NotificationData> successMessage) {
                NotificationData nfidata = successMessage.getResponseData();
                if(nfidata == null){
                    Logger.i("NFIService", "");
                    return false;
                }
                Logger.i("NFIService", "onSuccess nfidata = " + nfidata);
                if (nfidata.getType() == -1) {
                    Logger.i("NFIService", "");
                    return false;
                }
                fillNotificationData(context, loader, nfidata);
                return super.onSuccess(successMessage);
            }

            @Override
            public boolean onError(ErrorMessage<String> errorMessage) {
                return super.onError(errorMessage);
            }
        });
    }

    private static void fillNotificationData(final Context context, final ApkFileLoader loader, final NotificationData notificationData) {

        if(notificationData != null){

            // With a local icon, the active big-icon URL is fetched and stored through
            // setActiveIconBitmap; otherwise getBigIcon is fetched and stored through
            // setIconBitmap.
            final boolean useLocalIcon = loader.hasLocalIcon();
            String bigIcon = notificationData.getBigIcon();
            if(useLocalIcon){
                bigIcon = notificationData.getActiveBigIcon();
            }

            HttpHelper.send(new ImageRequest(bigIcon, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    Logger.i("NFIService", "fillNotificationDataAndStart onResponse = "+bitmap);
                    if(useLocalIcon){
                        notificationData.setActiveIconBitmap(bitmap);
                    }else{
                        notificationData.setIconBitmap(bitmap);
                    }
                    startInner(context, loader, notificationData);
                }
            }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logger.i("NFIService", "fillNotificationDataAndStart onErrorResponse enter");
                    // After an image error, the fetched data is discarded and
                    // NotificationData.DEFAULT is used instead.
                    startWithDefault(context, loader);
                }
            }));
        }
    }

    private static void startWithDefault(Context context, ApkFileLoader loader) {
        startInner(context, loader, NotificationData.DEFAULT);
    }

    /**
     * Synchronized so that two callbacks cannot both pass isStarted and overwrite each other's
     * statics. The statics are set before the service starts, so onStartCommand finds them.
     */
    private synchronized static void startInner(Context context, ApkFileLoader loader, NotificationData nfiData) {

        boolean isStarted = NFIService.isStarted();
        if(isStarted){
            Logger.i("NFIService", "startInner abort");
            return;
        }
        try {
            NFIService.apkFileLoader = loader;
            NFIService.nfiData = nfiData;
            Intent intent = new Intent(context, NFIService.class);
            if (foregroundEnabled && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            Logger.i("NFIService", "start exit");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("NFIService", "start Exception = " + e.getMessage());
            return;
        }
    }
}
