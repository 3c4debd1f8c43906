/*
 * Copies a collection's elements into an Object array, either a new one or one the caller
 * supplies. The array is sized from size() up front, but the iterator decides the real count: the
 * array grows by about half when more elements come and is trimmed when fewer come. Both methods
 * run the same fill, grow and trim loop.
 */
package kotlin.jvm.internal

object CollectionArrays {
    private val emptyArray: Array<Any?> = arrayOfNulls(0)

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) return emptyArray
        val iterator = collection.iterator()
        // size() and the iterator can disagree, for example if the collection changed between the
        // two calls; an iterator with nothing to give wins.
        if (!iterator.hasNext()) return emptyArray
        var result = arrayOfNulls<Any?>(size)
        var i = 0
        while (true) {
            result[i++] = iterator.next()
            if (i >= result.size) {
                // The array is full; grow it if the collection has more elements.
                if (!iterator.hasNext()) {
                    return result
                }
                // Grows by half, rounding up: i = 10 gives 31 ushr 1 = 15; ushr keeps the value
                // non-negative if i * 3 + 1 wraps past Int.MAX_VALUE.
                var newCapacity = (i * 3 + 1).ushr(1)
                // If growth no longer exceeds i because of overflow, cap at Int.MAX_VALUE - 2;
                // once there, no larger array can be made.
                if (newCapacity <= i) {
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    newCapacity = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newCapacity)
            } else if (!iterator.hasNext()) {
                // Fewer elements than size() reported: trim, e.g. size 5 but 3 yielded returns a
                // copy of length 3.
                @Suppress("UNCHECKED_CAST")
                return result.copyOf(i) as Array<Any?>
            }
        }
    }

    @JvmStatic
    fun toArrayInto(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
        val size = collection.size
        // Empty collection: the caller's array is returned with slot 0 nulled to mark where the
        // elements end.
        if (size == 0) {
            if (array.isNotEmpty()) {
                @Suppress("UNUSED_VALUE")
                array[0] = null
            }
            return array
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (array.isNotEmpty()) {
                @Suppress("UNUSED_VALUE")
                array[0] = null
            }
            return array
        }

        // The caller's array is reused when it fits; otherwise a new array of exactly size
        // elements is made by reflection with the same component type, so the result keeps the
        // caller's runtime element type.
        var result = if (size <= array.size) {
            array
        } else {
            val componentType = array.javaClass.componentType
            @Suppress("UNCHECKED_CAST")
            java.lang.reflect.Array.newInstance(componentType, size) as Array<Any?>
        }

        var i = 0
        while (true) {
            result[i++] = iterator.next()
            if (i >= result.size) {
                // The array is full; grow it if the collection has more elements.
                if (!iterator.hasNext()) {
                    return result
                }
                var newCapacity = (i * 3 + 1).ushr(1)
                if (newCapacity <= i) {
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    newCapacity = Int.MAX_VALUE - 2
                }
                result = result.copyOf(newCapacity)
            } else if (!iterator.hasNext()) {
                // The caller's array had room left: the slot after the last element is nulled and
                // that same array returned, e.g. an array of 5 holding 3 elements gets array[3] =
                // null.
                if (result === array) {
                    @Suppress("UNUSED_VALUE")
                    array[i] = null
                    return array
                }
                @Suppress("UNCHECKED_CAST")
                return result.copyOf(i) as Array<Any?>
            }
        }
    }
}
