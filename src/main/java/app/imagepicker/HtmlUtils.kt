package app.imagepicker

import android.text.Html
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import com.fenlavo.view.activity.HtmlActivity
import startup.ContextHelper

/**
 * Texts from the app's resources, and HTML into text views.
 */
object HtmlUtils {

    @JvmStatic
    fun getString(id: Int): String = ContextHelper.context.getString(id)

    @JvmStatic
    fun string(id: Int): String = getString(id)

    @JvmStatic
    fun getStringArray(id: Int): Array<String> = ContextHelper.context.resources.getStringArray(id)

    /** The plural form for [quantity], with the quantity as its argument. */
    @JvmStatic
    fun getPlural(id: Int, quantity: Int): String =
        ContextHelper.context.resources.getQuantityString(id, quantity, quantity)

    @JvmStatic
    fun stringPlural(id: Int, quantity: Int): String = getPlural(id, quantity)

    @JvmStatic
    fun getFormatted(id: Int, vararg args: Any?): String = ContextHelper.context.getString(id, *args)

    @JvmStatic
    fun formatString(id: Int, vararg args: Any?): String = getFormatted(id, *args)

    @JvmStatic
    fun <T> format(id: Int, vararg args: T): String = getFormatted(id, *args)

    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /**
     * Only http, https and asset URLs count as valid.
     */
    @JvmStatic
    fun isValid(url: String?): Boolean = URLUtil.isNetworkUrl(url) || URLUtil.isAssetUrl(url)

    /** Shows [html] in [view], with working links. */
    @JvmStatic
    fun setHtml(view: TextView, html: String?) {
        // Null HTML shows as empty text. The SpannableString copy is what lets the spans be
        // swapped below.
        val text = SpannableString(Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY))
        // No other app can open a page the app ships: the app's own page screen shows it.
        text.getSpans(0, text.length, URLSpan::class.java).filter { URLUtil.isAssetUrl(it.url) }.forEach {
            // The replacement span keeps the old span's start, end and flags, so the link covers
            // the same text.
            text.setSpan(object : URLSpan(it.url) {
                override fun onClick(widget: View) = HtmlActivity.start(url)
            }, text.getSpanStart(it), text.getSpanEnd(it), text.getSpanFlags(it))
            // If the old span were left in place, it could take the click and hand the URL to
            // another app.
            text.removeSpan(it)
        }
        view.text = text
        // Without LinkMovementMethod the link spans do not react to taps.
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    @JvmStatic
    fun setHtmlText(view: TextView, html: String?) = setHtml(view, html)
}
