/*
 * Treats a null collection, or one whose size is zero, as empty.
 */
package video.yixia.tv.log;

import java.util.Collection;

/**
 * 数据集合工具类
 */
public final class CollectionUtils {
    /**
     * 判空
     */
    public static boolean isEmpty(final Collection<?> coll) {
        return (coll == null ? 0 : coll.size()) <= 0;
    }

}
