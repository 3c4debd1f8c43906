/*
 * Parses date text with a pattern in the US locale; unparsable text throws ParseException.
 */
package app.imagepicker

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    @JvmStatic
    fun defaultFormat(): String = "yyyy-MM-dd"

    @JvmStatic
    fun parse(value: String, format: String): Date = SimpleDateFormat(format, Locale.US).parse(value)!!
}
