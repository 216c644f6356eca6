/*
 * Treats a null collection the same as one with no elements, returning true for both.
 */
package video.yixia.tv.lab.util;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        int size = collection == null ? 0 : collection.size();
        return size <= 0;
    }
}
