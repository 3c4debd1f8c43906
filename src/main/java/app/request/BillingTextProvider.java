/*
 * Supplies the texts for billing items: a title chosen by type availability, donation SKUs treated
 * as consumable, a preferred subscription SKU, and per-row titles, action texts, descriptions and
 * discount badges filled from product details. Row texts come from string and plural resources
 * through HtmlUtils. Each row's quantity comes from resolvePriority, which falls back to a
 * currency's fraction digits when the cache has no subscription record.
 */
package app.request;

import android.text.SpannableString;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.billing.ProductDetails;
import app.billing.SkuRowBuilder;
import app.imagepicker.CurrencyInfo;
import app.imagepicker.HtmlUtils;

import com.fenlavo.billing.widget.WidgetUtils;

public abstract class BillingTextProvider extends BaseSkuResolver {

    @Override
    public boolean isConsumable(final String sku) {
        // Null or empty SKUs are not consumable; matching against the three donation ids ignores
        // case.
        return !TextUtils.isEmpty(sku) && (sku.equalsIgnoreCase("donate_1")
                || sku.equalsIgnoreCase("donate_2")
                || sku.equalsIgnoreCase("donate_3"));
    }

    @Override
    public final String getTitle() {
        // Checks types from 5 down to 2 and takes the first available one, so type 5 wins when
        // several are available. If none is, the default title is used.
        if (isTypeAvailable(5)) return HtmlUtils.getString(StringIds.titleType5);
        if (isTypeAvailable(4)) return HtmlUtils.getString(StringIds.titleType4);
        if (isTypeAvailable(3)) return HtmlUtils.getString(StringIds.titleType3);
        if (isTypeAvailable(2)) return HtmlUtils.getString(StringIds.titleType2);
        return HtmlUtils.getString(StringIds.titleDefault);
    }

    @Override
    protected String selectSubscriptionSku(final String sku) {
        String result = sku;
        // Annual is preferred over monthly whenever the cache lists it as a subscription; the
        // passed SKU is kept only when neither is.
        if (isSubscription("subs_annual")) {
            result = "subs_annual";
        } else if (isSubscription("subs_monthly")) {
            result = "subs_monthly";
        }
        return result;
    }

    @Override
    protected void bindItems(final List<SkuRowBuilder> rows, final Map<String, ProductDetails> skuDetails) {
        if (null == rows || rows.isEmpty()) return;

        // Carried across rows. A type 3 row stores its raw price amount here, and a later type 6
        // row compares against it, so the badge needs the type 3 row to come first in the list.
        double maxPrice = 0.0;

        final String type8title = HtmlUtils.getString(StringIds.titleType8);
        final String ownedLabel = HtmlUtils.getString(StringIds.ownedLabel);
        final String subscribeLabel = HtmlUtils.getString(StringIds.subscribeLabel);
        final String donateTitle = HtmlUtils.getString(StringIds.titleType7);

        for (final SkuRowBuilder sku : rows) {
            final int type = sku.getType();
            final String id = sku.getSku();
            final ProductDetails details = skuDetails.get(id);
            if (null == details) continue;

            final boolean subscribed = isSubscription(id);
            final String price = details.getPrice();

            switch (type) {
                case 3:
                    maxPrice = details.getPriceAmount();
                    final int quantity = resolvePriority(id, details.getCurrencyCode());
                    final String quantityPrice;
                    final SpannableString spannable;
                    // A positive quantity selects the plural count text and the bonus wording.
                    // Zero or -1 falls back to the single-item texts.
                    if (quantity > 0) {
                        quantityPrice = HtmlUtils.getPlural(PluralResourceIds.pluralCount, quantity);
                        spannable = WidgetUtils.boldSubstring(HtmlUtils.getFormatted(StringIds.oneTimeFormatWithBonus, price), price);
                    } else {
                        quantityPrice = HtmlUtils.getPlural(PluralResourceIds.pluralSingle, 1);
                        spannable = WidgetUtils.boldSubstring(HtmlUtils.getFormatted(StringIds.oneTimeFormat, price), price);
                    }
                    final String description = price + "\n" + HtmlUtils.getString(StringIds.pricePerMonthSuffix);
                    sku.setTitle(quantityPrice)
                            .setActionText(spannable)
                            .setDescription(subscribed ? ownedLabel : description)
                            .setSubscribed(subscribed);
                    break;
                case 6:
                    // A twelfth of the type 6 amount. For example, amounts of 5,000,000 for type 3
                    // and 36,000,000 here give a monthly 3,000,000 and a badge of (5,000,000 -
                    // 3,000,000) / 5,000,000 * 100 = 40 percent.
                    final double monthPrice = details.getPriceAmount() / 12;
                    String monthBadge = null;
                    // No badge when discounts are disabled, the row is already subscribed, either
                    // price is zero, or the monthly price is not lower. A percent that truncates
                    // to 0 also gets none.
                    if (isDiscountEnabled() && !subscribed && maxPrice != 0.0 && monthPrice != 0.0 && maxPrice > monthPrice) {
                        final int percent = (int) ((maxPrice - monthPrice) / maxPrice * 100.0D);
                        if (percent != 0) {
                            monthBadge = HtmlUtils.getFormatted(StringIds.discountFormat, percent);
                        }
                    }
                    // The monthly amount is divided by 1,000,000 before formatting, so 3,000,000
                    // is formatted as 3.0.
                    final String yearPrice = formatPrice(details, monthPrice / 1000000L) + "\n"
                            + HtmlUtils.getString(StringIds.pricePerMonthSuffix);
                    final int yearQuantity = resolvePriority(id, details.getCurrencyCode());
                    final String yearTitle;
                    final SpannableString yearActionText;
                    // Here a quantity of zero or below uses the none plural with the plain buy
                    // text; positive quantities show the count and the bonus wording.
                    if (yearQuantity <= 0) {
                        yearTitle = HtmlUtils.getPlural(PluralResourceIds.pluralNone, 1);
                        yearActionText = WidgetUtils.boldSubstring(HtmlUtils.getFormatted(StringIds.buyFormat, price), price);
                    } else {
                        yearTitle = HtmlUtils.getPlural(PluralResourceIds.pluralCount, yearQuantity);
                        yearActionText = WidgetUtils.boldSubstring(HtmlUtils.getFormatted(StringIds.buyFormatWithBonus, price), price);
                    }
                    sku.setTitle(yearTitle)
                            .setActionText(yearActionText)
                            .setDescription(subscribed ? ownedLabel : yearPrice)
                            .setBadge(monthBadge)
                            .setSubscribed(subscribed);
                    break;
                case 7:
                    sku.setTitle(donateTitle)
                            .setActionText(subscribeLabel)
                            .setDescription(subscribed ? ownedLabel : price)
                            .setSubscribed(subscribed);
                    break;
                case 8:
                    sku.setTitle(type8title)
                            .setActionText(subscribeLabel)
                            .setDescription(subscribed ? ownedLabel : price)
                            .setSubscribed(subscribed);
                    break;
            }
        }
    }

    protected String getManageSubscriptionText() {
        // Replaces the subs_center placeholder in the resource text with an HTML link to the
        // store's subscriptions page, labelled by another string resource.
        return HtmlUtils.getString(StringIds.manageSubscriptionText).replace(
                "subs_center",
                "<a href=\"https://play.google.com/store/account/subscriptions\">"
                        + HtmlUtils.getString(StringIds.manageLinkText) + "</a>");
    }

    protected String formatPrice(ProductDetails details, double price) {
        return details.formatPrice(price, Locale.getDefault());
    }

    protected abstract boolean isDiscountEnabled();

    public int resolvePriority(String sku, String currencyCode) {
        // The cached ordinal is used first, and only -1 triggers the fallback. With no record and
        // a currency whose CurrencyInfo reports 2 fraction digits, the result is 2; an unknown
        // code keeps -1.
        int result = getSkuOrdinal(sku);
        if (result == -1) {
            final CurrencyInfo info = CurrencyInfo.forCode(currencyCode);
            if (info != null) {
                result = info.getFractionDigits();
            }
        }
        return result;
    }
}
