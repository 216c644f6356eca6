/*
 * Declares an empty Keep-annotated BaseFileProvider subclass with no behaviour of its own.
 */
package video.yixia.tv.lab.system;

import android.support.annotation.Keep;

@Keep
public class BaiduFileProvider extends BaseFileProvider {
}
