/*
 * Downloads an APK through the system DownloadManager, opens the package installer once the file
 * is on disk, and reports each step to a DownloadListener. download() records the name and calls
 * downloadApkInner. That method first reuses a DownloadRegistry id that is running or finished,
 * then tries an APK already in the storage folder, and only then enqueues a new request and
 * registers completeReceiver. On the completion broadcast, checkStatus either reports failure or
 * registers packageReceiver and installs; packageReceiver reports when the matching package
 * appears. recycle() unregisters both receivers.
 */
package com.talmetec.api2.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.talmetec.sdk.common.lifecycle.StrategyLifecycle;
import com.talmetec.sdk.common.log.Logger;

import java.io.File;
import java.util.List;

/**
 * DownloadManager 下载器
 *
 *
 */

public class ApkDownloader extends StrategyLifecycle {

    final static String TAG = "e";
    private Context context;
    /**
     * Id of the download this instance follows. It is set when an existing id is reused or a new
     * request is enqueued, and read by checkStatus, installApk and getDownloadedFile.
     */
    private long downloadId;
    /**
     * Obtained in downloadApkInner, so download() must run before any query or install path that
     * uses it.
     */
    private DownloadManager downloadManager;
    /**
     * Set by download(). packageReceiver only reacts to installed packages whose name is a
     * substring of it, so it has to contain the package name.
     */
    private String apkName;
    private int statusCode = 1001110;
    /**
     * Never null: the constructor swaps a null listener for the no-op EMPTY, so callbacks need no
     * null checks.
     */
    private DownloadListener listener = DownloadListener.EMPTY;

    public ApkDownloader(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener == null ? DownloadListener.EMPTY : listener;
    }

    /**
     * Registered in downloadApkInner after enqueueing. It fires for every download that completes,
     * so checkStatus re-queries its own downloadId instead of reading the broadcast.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG, "receiver enter , checkStatus");
            ApkDownloader.this.checkStatus();
        }
    };

    /**
     * Returns STATUS_SUCCESSFUL or STATUS_RUNNING when the id is in that state and its local URI
     * contains apkName, else -1. That includes an id of -1 and pending, paused or failed
     * downloads. The second setFilterByStatus replaces the first filter, so the same Query is
     * reused for the running check.
     */
    private int queryDownloadStatus(String apkName, long downloadId) {
        if (downloadId != -1L) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor c = downloadManager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // The name check keeps a registry id whose file belongs to another APK from
                    // being treated as this one.
                    if (!TextUtils.isEmpty(fileUri) && fileUri.contains(apkName)) {
                        c.close();
                        return DownloadManager.STATUS_SUCCESSFUL;
                    }
                }
                c.close();
            }
            query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            c = downloadManager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(fileUri) && fileUri.contains(apkName)) {
                        c.close();
                        return DownloadManager.STATUS_RUNNING;
                    }
                }
                c.close();
            }
        }
        return -1;
    }

    /**
     * Called from completeReceiver; looks up the status of downloadId and acts only on success or
     * failure.
     */
    private void checkStatus() {
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                switch (c.getInt(columnIndex)) {
                    // Paused and pending fall through to the running case, where nothing is done.
                    case DownloadManager.STATUS_PAUSED: {
                    }
                    case DownloadManager.STATUS_PENDING: {
                    }
                    case DownloadManager.STATUS_RUNNING: {
                        //正在下载
                        break;
                    }
                    case DownloadManager.STATUS_SUCCESSFUL: {
                        //完成
                        listener.onCompleted(downloadId);
                        //注册广播安装apk
                        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
                        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                        intentFilter.addDataScheme("package");
                        context.registerReceiver(packageReceiver, intentFilter);
                        installApk();
                        break;
                    }
                    // On failure only completeReceiver is dropped; packageReceiver is registered
                    // only on the success path.
                    case DownloadManager.STATUS_FAILED: {
                        listener.onFailed(downloadId);
                        try {
                            context.unregisterReceiver(completeReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
            c.close();
        } catch (Throwable e) {
            e.printStackTrace();
            // Logged and rethrown to onReceive.
            throw e;
        }
    }

    /**
     * Registered only after a successful download. It ignores installs of packages not contained
     * in apkName, then reports onCancelled with downloadId and unregisters itself. For example,
     * apkName "com.example.game" matches package "com.example.game" and also "com.example".
     */
    BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //install  action :   android.intent.action.PACKAGE_ADDED
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    Logger.i(TAG, "packageAddedReceiver = " + packageName);
                    // another app's install: keep waiting for the downloaded one
                    if (!apkName.contains(packageName)) return;

                    listener.onCancelled(downloadId);

                    //删除广播接收器
                    ApkDownloader.this.context.unregisterReceiver(this);
                }
            }
        }
    };

    /**
     * download succeed then install APK
     */
    private void installApk() {
        Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadId);
        // When the Uri is null nothing is launched and completeReceiver stays registered.
        if (downloadFileUri != null) {
            Logger.i(TAG, "installAPK enter \uff0c downloadFileUri.getPath() = " + downloadFileUri.getPath() + " , downloadFileUri.getEncodedPath() = " + downloadFileUri);
            Logger.i(TAG, "installAPK downloadFileUri = " + downloadFileUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                installFromFile();
            }
            // Once the installer is opened the completion receiver is no longer needed; a failed
            // unregister (already removed) is only logged.
            try {
                context.unregisterReceiver(completeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.i(TAG, "installAPK Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        }
    }

    private void installFromFile() {
        File apkFile = getDownloadedFile();
        if (apkFile.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Resolves the local file of a successful downloadId from COLUMN_LOCAL_URI. Returns null for
     * id -1, when no row matches, or when the URI is empty.
     */
    private File getDownloadedFile() {
        File file = null;
        if (downloadId != -1L) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor c = downloadManager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(fileUri)) {
                        file = new File(Uri.parse(fileUri).getPath());
                    }
                }
                c.close();
            }
        }
        return file;
    }

    /**
     * apkName names the saved file (apkName + ".apk") and the notification title. It is also the
     * substring used to recognise earlier downloads and the installed package.
     */
    public void download(String apkUrl, String apkName) {
        this.apkName = apkName;
        downloadApkInner(apkUrl, apkName);
    }

    /**
     * download apk :
     * it will check , if apk has been downloaded , it will install it .
     * else start download async.
     */
    void downloadApkInner(String apkUrl, String apkName) {

        // Ids come from the process-wide registry, so downloads started by other ApkDownloader
        // instances are reused too.
        List<Long> downloadIds = DownloadRegistry.getInstance().getDownloadIds();

        // Must be set before the loop, since queryDownloadStatus and installApk use it.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        //遍历已有的下载任务id, 找到与当前apk名字相符的任务时就return
        for (int i = 0; i < downloadIds.size(); i++) {
            //检查当前的task status
            int status = queryDownloadStatus(apkName, downloadIds.get(i));
            // -1 means the id is not this APK's, or is neither running nor finished, so the scan
            // moves on to the next id.
            if (status != -1) {
                if (status == DownloadManager.STATUS_RUNNING) {
                    //任务正在下载
                    listener.onFileExists();
                    return;
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    //文件已经下载 , 开启安装页
                    downloadId = downloadIds.get(i);
                    installApk();
                    return;
                }
            }
        }
        // Checked only after no registry id matched: a file left in the download folder opens the
        // installer without a new download.
        if (installExistingApk(apkName)) {
            return;
        }
        try {
            Logger.i(TAG, "downloadApkInner enter , packageName = " + apkName);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            // Mobile data and Wi-Fi are allowed, roaming is not.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            //设置文件类型
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type comes from the URL's extension. For example ".../app.apk" gives
            // application/vnd.android.package-archive, while a URL without a known extension gives
            // null.
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(apkUrl));
            request.setMimeType(mimeString);
            //在通知栏中显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(apkName);
            request.setVisibleInDownloadsUi(true);

            Logger.i(TAG, "final apkName = " + apkName);

            // External storage counts as usable only when it is mounted and its root exists.
            // installExistingApk repeats this check, and both must stay in step so the file is
            // looked for where it was saved.
            boolean isSDCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory() != null
                    && Environment.getExternalStorageDirectory().exists();

            //在应用"external" 内的一个文件目录，来自 getExternalStoragePublicDir()
            if (isSDCardExist) {
                // getExternalStoragePublicDirectory places its argument beneath the external
                // storage root. The target is therefore the root, then the root's absolute path
                // again, then apkName.apk; installExistingApk rebuilds that same directory.
                request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().getAbsolutePath()), apkName + ".apk")));
                Logger.i(TAG, "installAPK downloadFileUri = Environment.getExternalStorageDirectory().getAbsolutePath()" + Environment.getExternalStorageDirectory().getAbsolutePath());
            } else {
                // Without external storage, the external cache dir is preferred, falling back to
                // the internal cache dir. Either path is again placed beneath the external storage
                // root.
                File apkParent = this.context.getApplicationContext().getExternalCacheDir();
                File file = this.context.getApplicationContext().getCacheDir();
                if (apkParent != null) {
                    Logger.i(TAG, "installAPK downloadFileUri = getExternalCacheDir");
                    String path = apkParent.getAbsolutePath();
                    request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(path), apkName + ".apk")));
                } else {
                    Logger.i(TAG, "installAPK downloadFileUri = getCacheDir");
                    String path = file.getAbsolutePath();
                    request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(path), apkName + ".apk")));
                }
            }

            // enqueue starts the download asynchronously. The id is kept here and in the registry
            // so later calls can find it.
            downloadId = downloadManager.enqueue(request);

            DownloadRegistry.getInstance().addDownloadId(downloadId);
            listener.onStarted();

            Logger.i(TAG, "DownloadUtils:注册下载广播 , downloadId = " + downloadId);
            context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Logger.i(TAG, "registerReceiver enter");
        } catch (Throwable e) {
            e.printStackTrace();
            // Logged and rethrown. A failure before enqueue leaves no id registered and skips
            // onStarted.
            throw e;
        }
    }

    /**
     * Looks in the download destination folder for a file whose name contains apkName and opens
     * the installer for the first match, returning true. Returns false when the folder is missing
     * or nothing matches. For example, with apkName "game", both "game.apk" and "game2.apk" match,
     * and whichever listFiles returns first is used.
     */
    public boolean installExistingApk(String apkName) {
        boolean isSDCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory() != null
                && Environment.getExternalStorageDirectory().exists();

        File apkParent = null;
        String path = null;
        if (isSDCardExist) {
            apkParent = Environment.getExternalStorageDirectory();
            path = apkParent.getAbsolutePath();
        } else {
            apkParent = this.context.getApplicationContext().getExternalCacheDir();
            File file = this.context.getApplicationContext().getCacheDir();
            if (apkParent == null) {
                path = file.getAbsolutePath();
            } else {
                path = apkParent.getAbsolutePath();
            }
        }
        // Mirrors downloadApkInner's destination: the external storage root followed by path. For
        // example, root /storage/emulated/0 and the same path give
        // /storage/emulated/0/storage/emulated/0.
        apkParent = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path);

        File[] files = apkParent.listFiles();
        Logger.i(TAG, "after    apkParent  " + apkParent.getAbsolutePath());
        // the folder does not exist before the first download
        if (files == null) {
            return false;
        }
        for (int i = 0, N = files.length; i < N; i++) {
            if (!files[i].isDirectory() && files[i].getName().contains(apkName)) {
                Intent intent = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    // The authority <package>.bd.provider must match a FileProvider declared in
                    // the manifest whose paths cover this folder, or getUriForFile throws.
                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".bd.provider", files[i]), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(files[i]), "application/vnd.android.package-archive");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Unregisters both receivers. Either may not be registered, in which case Android throws; each
     * failure is logged and ignored. Always returns true.
     */
    @Override
    public boolean recycle() {
        super.recycle();
        try {
            context.unregisterReceiver(completeReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            context.unregisterReceiver(packageReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Callback base with empty defaults, so callers override only the events they need.
     */
    public static abstract class DownloadListener {
        public static final DownloadListener EMPTY = new DownloadListener() {
        };
        /**
         * Called after a new request has been enqueued.
         */
        public void onStarted() {
        }

        /**
         * Called from checkStatus when the download failed.
         */
        public void onFailed(long id) {
        }
        /**
         * Called when a matching download is already running, instead of starting another.
         */
        public void onFileExists() {
        }
        /**
         * Called by packageReceiver when a package contained in apkName has been added.
         */
        public void onCancelled(long id) {
        }

        /**
         * Called when checkStatus sees the download succeed, before the installer opens. It is not
         * called when an earlier finished download is installed directly.
         */
        public void onCompleted(long id) {
        }
    }

}
