/*
 * Gathers the resource ids of the billing texts as named int fields for the billing code.
 */
package app.request;

/**
 * The billing texts.
 */
public final class StringIds {
    /**
     * Titles exist by type number for types 2, 3, 4, 5, 7 and 8 only, with titleDefault beside
     * them.
     */
    public static final int titleType2 = R.string.billing_title_type2;
    public static final int titleType3 = R.string.billing_title_type3;
    public static final int titleType4 = R.string.billing_title_type4;
    public static final int titleType5 = R.string.billing_title_type5;
    public static final int titleType7 = R.string.billing_title_type7;
    public static final int titleType8 = R.string.billing_title_type8;
    public static final int titleDefault = R.string.billing_title_default;
    public static final int detailsSuffix = R.string.billing_details_suffix;
    public static final int ownedLabel = R.string.billing_owned;
    public static final int subscribeLabel = R.string.billing_subscribe;
    /**
     * The one-time and buy texts each come as a plain format and as a WithBonus variant.
     */
    public static final int oneTimeFormat = R.string.billing_one_time;
    public static final int oneTimeFormatWithBonus = R.string.billing_one_time_bonus;
    public static final int buyFormat = R.string.billing_buy;
    public static final int buyFormatWithBonus = R.string.billing_buy_bonus;
    public static final int pricePerMonthSuffix = R.string.billing_per_month;
    public static final int discountFormat = R.string.billing_discount;
    public static final int manageSubscriptionText = R.string.billing_manage_text;
    public static final int manageLinkText = R.string.billing_manage_link;
}
