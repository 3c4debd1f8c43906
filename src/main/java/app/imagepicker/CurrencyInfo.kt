package app.imagepicker

import java.time.Period
import java.util.Currency

/**
 * What a product's code tells: the fraction digits of a currency code ([forCode]) or the days of
 * an ISO 8601 period such as P1M ([parse]).
 */
class CurrencyInfo private constructor(private val fractionDigits: Int, private val days: Int?) {

    fun getFractionDigits(): Int = fractionDigits

    fun getDays(): Int? = days

    companion object {
        @JvmStatic
        fun forCode(code: String?): CurrencyInfo? =
            runCatching { CurrencyInfo(Currency.getInstance(code).defaultFractionDigits, null) }.getOrNull()

        /** Null for a token that is no period or has no days. */
        @JvmStatic
        fun parse(token: String?): CurrencyInfo? {
            val period = runCatching { Period.parse(token) }.getOrNull() ?: return null
            // The days are approximate, with a year as 365 and a month as 30: P1Y2M3D gives 365 +
            // 60 + 3 = 428.
            val days = period.years * 365 + period.months * 30 + period.days
            // A period gets -1 as its fraction digits.
            return if (days > 0) CurrencyInfo(-1, days) else null
        }
    }
}
