package screen

import android.content.Context
import android.util.TypedValue

object DisplayUtils {

    /** The theme's action bar height in pixels, 0 when the theme sets none. */
    fun getActionBarHeight(context: Context): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // The attribute resolves to a dimension in complex form; this converts it to whole
            // pixels for this display.
            TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
        } else 0
    }
}
