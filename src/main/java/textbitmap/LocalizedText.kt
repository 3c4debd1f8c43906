/*
 * Supplies EncryptedString with its encrypted input, read as text from raw resource lo through the
 * application context.
 */
package textbitmap

import app.crypto.EncryptedString
import app.imagepicker.DataUtils
import com.lorsalin.Motivator.R
import core.App

open class LocalizedText : EncryptedString() {
    override fun getEncryptedValue(): String {
        val appContext = App.context
        return DataUtils.readRawText(appContext, R.raw.lo)
    }
}
