package video.yixia.tv.lab.system;

import android.support.v4.content.FileProvider;

/**
 * The support library's FileProvider, under the name the providers here extend.
 */
public class BaseFileProvider extends FileProvider {
}
