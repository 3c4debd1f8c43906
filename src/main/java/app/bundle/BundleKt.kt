/*
 * Builds an Android Bundle from key/value pairs by picking the typed put method that matches each
 * value's runtime type. The order of the when branches decides the storage type: scalars first,
 * then Bundle, CharSequence and Parcelable, then primitive arrays, then object arrays sorted by
 * component type, then Serializable as a fallback. IBinder, Size and SizeF are only tried after
 * every other branch has failed, and each is gated by SDK level. Any other value throws
 * IllegalArgumentException naming the key. Later pairs with the same key overwrite earlier ones.
 */
package app.bundle

import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF

import java.io.Serializable

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle  {
    // The initial capacity is the number of pairs, so a Bundle with no duplicate keys needs no
    // regrowth.
    val bundle = Bundle(pairs.size)

    for ((key, value) in pairs) {
        when (value) {
            null -> bundle.putString(key, null) // Any nullable type will suffice.

            // Scalars
            is Boolean -> bundle.putBoolean(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Short -> bundle.putShort(key, value)

            // References
            is Bundle -> bundle.putBundle(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Parcelable -> bundle.putParcelable(key, value)

            // Scalar arrays
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is DoubleArray -> bundle.putDoubleArray(key, value)
            is FloatArray -> bundle.putFloatArray(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is ShortArray -> bundle.putShortArray(key, value)

            // Reference arrays
            is Array<*> -> {
                // This is the array's runtime element class, which is never null for an array
                // class. For example, arrayOf("a") gives String, but arrayOf<Any>("a") gives
                // Object, which matches none of the checks below and throws.
                val componentType = value::class.java.componentType!!
                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                when {
                    Parcelable::class.java.isAssignableFrom(componentType) -> {
                        bundle.putParcelableArray(key, value as Array<Parcelable>)
                    }
                    // String is checked before CharSequence because String is itself a
                    // CharSequence; otherwise String arrays would be stored as CharSequence
                    // arrays.
                    String::class.java.isAssignableFrom(componentType) -> {
                        bundle.putStringArray(key, value as Array<String>)
                    }
                    CharSequence::class.java.isAssignableFrom(componentType) -> {
                        bundle.putCharSequenceArray(key, value as Array<CharSequence>)
                    }
                    // Arrays whose elements are Serializable but not strings or parcelables are
                    // stored whole as one Serializable value.
                    Serializable::class.java.isAssignableFrom(componentType) -> {
                        bundle.putSerializable(key, value as Serializable)
                    }
                    else -> {
                        val valueType = componentType.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value array type $valueType for key \"$key\"")
                    }
                }
            }

            // Last resort. Also we must check this after Array<*> as all arrays are serializable.
            is Serializable -> bundle.putSerializable(key, value)

            else -> {
                val valueType = value.javaClass.canonicalName
                when {
                    // On releases below the checked SDK level these types fall through to the
                    // exception, just like unsupported types.
                    Build.VERSION.SDK_INT >= 18 && value is IBinder -> {
                        bundle.putBinder(key, value)
                    }
                    Build.VERSION.SDK_INT >= 21 && value is Size -> {
                        bundle.putSize(key, value)
                    }
                    Build.VERSION.SDK_INT >= 21 && value is SizeF -> {
                        bundle.putSizeF(key, value)
                    }
                    else -> throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
                }
            }
        }
    }

    return bundle
}
