/*
 * Builds a full path from the app's nativeLibraryDir and System.mapLibraryName, where "foo"
 * becomes libfoo.so, then loads that file with System.load.
 */
package video.yixia.tv.lab.loader;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library from the app's own native library folder.
 */
public final class LibraryLoader {

    public static void loadLibrary(Context context, String name) {
        System.load(new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(name)).getAbsolutePath());
    }
}
