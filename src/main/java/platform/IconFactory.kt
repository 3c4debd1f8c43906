package platform

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.lorsalin.Motivator.R
import core.App
import textbitmap.TextBitmapInfo

/**
 * Icons drawn from the glyphs of the app's icon font.
 */
object IconFactory {

    /** The [glyph] in [color] at [size] sp; none while the glyph is unknown, so a menu item shows its title. */
    fun createIcon(glyph: String?, color: Int, size: Float): Drawable? = glyph?.let {
        // Each call draws a new bitmap, so callers that reuse an icon must keep it themselves.
        BitmapDrawable(App.instance.context.resources, TextBitmapInfo.createOutlinedTextBitmap(it, color, size))
    }

    /** The plain icon of a button whose glyph the app doesn't name. */
    fun createDefaultIcon(): Drawable = ContextCompat.getDrawable(App.instance.context, R.drawable.ic_default_icon)!!
}
