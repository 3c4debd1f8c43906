/*
 * Copies plural resource ids from R into constants at class initialization, for
 * BillingTextProvider's row titles.
 */
package app.request;

public final class PluralResourceIds {

    public static final int pluralCount;
    public static final int pluralSingle;
    public static final int pluralNone;

    static {
        pluralCount = R.plurals.pluralCount;
        pluralSingle = R.plurals.pluralSingle;
        pluralNone = R.plurals.pluralNone;
    }
}
