/*
 * Walks a fixed array from front to back as a read-only Iterator, keeping only a cursor index into
 * it.
 */
package kotlin.jvm.internal

import markers.IteratorMarker
import java.util.NoSuchElementException

internal class ArrayIterator<T>(private val array: Array<T>) : Iterator<T>, IteratorMarker {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // The post-increment has already moved past the end, so it is stepped back; repeated
            // failed calls leave the cursor and hasNext unchanged.
            index--
            throw NoSuchElementException(e.message)
        }
    }

    override fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
