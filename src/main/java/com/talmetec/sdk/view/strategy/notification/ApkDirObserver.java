/*
 * Polls a directory tree for APK files on its own thread and reports changes to a listener.
 * startObserver records the files already present, may post resetTask to the handler thread, and
 * starts the thread. run rescans every scanIntervalMs and compares each listing with knownFiles
 * using the inherited diff. When they differ, it replaces knownFiles, passes the differing files
 * to the listener as ApkFileLoader objects and cancels resetTask. If no change comes within
 * handlerDelay, resetTask ends the listener's session instead.
 */
package com.talmetec.sdk.view.strategy.notification;

import android.util.Log;

import com.talmetec.sdk.common.runtime.ThreadExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ApkDirObserver extends ApkFileScanner {


	private File apkDir     = null;
	/**
	 * Guards against a second start and ends the run loop. It is volatile so that a write made by
	 * the caller of stopObserver is seen by the scanning thread.
	 */
	private volatile boolean running        = false;
	/**
	 * The listing that the scan thread last acted on; startObserver fills it before the thread
	 * starts, and each detected change replaces it wholesale.
	 */
	private final List<File> knownFiles           = new ArrayList<File>();
	private volatile ApkDirListener listener = null;

	private int scanIntervalMs = 2000;
	/**
	 * Idle timeout for resetTask, 1000*60*2 = 120000 ms by default; zero or a negative value
	 * disables the timeout through isDelayEnabled.
	 */
	private int handlerDelay = 1000 * 60 * 2;

	/**
	 * Fires on the handler thread only if handlerDelay passes with no change. It calls
	 * onScanComplete and swaps in the no-op DEFAULT, so later changes reach no one, while the scan
	 * loop keeps running.
	 */
	final Runnable resetTask = new Runnable() {

		@Override
		public void run() {
			listener.onScanComplete();
			listener = ApkDirListener.DEFAULT;
		}
	};

	/**
	 * Builds a log string with a comma after each name: a.apk and b.apk give "a.apk,b.apk,". Null
	 * or empty input gives an empty string.
	 */
	public static String joinFileNames(Collection<File> files) {

		StringBuilder sb = new StringBuilder();
		if (null != files && files.size() > 0) {
			for (File file : files) {
				sb.append(file.getName());
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * 通知监听者
	 * @param files
	 */
	private void notifyChanged(Collection<File> files) {
		// Runs on the scan thread. The diff holds both new files and files that vanished, so some
		// loaders may point at paths that no longer exist.
		List<ApkFileLoader> loaders = new ArrayList<ApkFileLoader>();
		for (File file : files) {
			loaders.add(ApkFileLoader.fromPath(file.getAbsolutePath()));
		}
		listener.onFilesChanged(loaders);
	}

	private void loadInitialFiles() {

		// Seeds the baseline so files present at start are not reported as changes on the first
		// pass.
		List<File> initList = listApkFiles(apkDir.getAbsolutePath());
		knownFiles.addAll(initList);
	}

	public void setHandlerDelay(int handlerDelay) {
		this.handlerDelay = handlerDelay;
	}

	public void startObserver(File observerDir, ApkDirListener dirListener) {

		Log.i("AKDIROBVER", "startObserver apkDir = " + observerDir.getAbsolutePath() + " , isRunning = " + running);

		// A call while running is ignored, including its directory and listener. Thread.start
		// works only once per instance, so observing again after stopObserver needs a new object.
		if (running) {
			return;
		}
		// A null listener becomes the no-op DEFAULT, so callbacks never meet null.
		listener = dirListener == null ? ApkDirListener.DEFAULT : dirListener;
		running  = true;
		apkDir   = observerDir;
		// apkDir must be set before this call, because both loadInitialFiles and run read it.
		loadInitialFiles();
		if(isDelayEnabled()){
			scheduleTask();
		}
		// The thread starts last, so knownFiles is already seeded when the first comparison runs.
		this.start();
	}

	public boolean isDelayEnabled(){
		return handlerDelay > 0;
	}

	public void cancelScheduled(){
		ThreadExecutor.removeOnAndroidHandlerThread(resetTask);
	}

	public void scheduleTask(){
		ThreadExecutor.runOnAndroidHandlerThread(resetTask, handlerDelay);
	}

	public void stopObserver() {
		Log.i("AKDIROBVER", "stopObserver enter");
		running = false;
		cancelScheduled();
	}

	@Override
	public void run() {
		while (running) {
			Log.i("AKDIROBVER" ,"observerDir.getAbsolutePath() = " + apkDir.getAbsolutePath());
			List<File> fileList = this.listApkFiles(apkDir.getAbsolutePath());
			Collection<File> diff = this.diff(fileList, knownFiles);
			// The listing taken before the 1.5 s wait becomes the new baseline; files written
			// during the wait show up on a later pass.
			if (null != diff && diff.size() > 0) {
				try {
					// 检测到变化后稍等片刻再处理
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				knownFiles.clear();
				knownFiles.addAll(fileList);
				notifyChanged(diff);

				if(isDelayEnabled()){
					// Only cancels the pending resetTask and posts no new one, so after the first
					// change onScanComplete cannot fire from the timeout.
					cancelScheduled();
				}
			}

			{
				Log.i("AKDIROBVER", "diff result = "+ joinFileNames(diff));
				Log.i("AKDIROBVER", "fileList result = " + joinFileNames(fileList));
			}
			// An interruption is swallowed; the loop then continues as long as running is still
			// true.
			try {
				Thread.sleep(scanIntervalMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.i("AKDIROBVER", "ApkDirObserver stop it");
	}

	public static class ApkDirListener {

		public void onFilesChanged(List<ApkFileLoader> files) {
		}

		public void onScanComplete(){
		}

		public static final ApkDirListener DEFAULT = new ApkDirListener();
	}

	
}
