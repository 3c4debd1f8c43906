/*
 * Null-safe emptiness checks and lookups for collections, maps and sparse arrays, where null
 * counts as empty.
 */
package app.imagepicker

import android.util.SparseArray

object CollectionUtils {

    @JvmStatic
    fun isEmpty(items: Collection<*>?): Boolean = items.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(items: Collection<*>?): Boolean = !items.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(map: Map<*, *>?): Boolean = !map.isNullOrEmpty()

    @JvmStatic
    fun isEmpty(items: SparseArray<*>?): Boolean = items == null || items.size() == 0

    @JvmStatic
    fun isNotEmpty(items: SparseArray<*>?): Boolean = !isEmpty(items)

    /** The first item that is there, or null. */
    @JvmStatic
    fun <T> firstAvailable(items: List<T?>?): T? = items?.firstOrNull { it != null }

    /**
     * Returns null for a null list or an index out of range, e.g. index 3 of three items.
     */
    @JvmStatic
    fun <T> getOrNull(items: List<T>?, index: Int): T? = items?.getOrNull(index)
}
