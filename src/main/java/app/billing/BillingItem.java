/*
 * Holds one offer's view type, four texts and its product rows, all fixed when the offer is built.
 * isHidden is true only when the row list is empty. isEmpty is true when no row has an action
 * text, which also holds for an empty list.
 */
package app.billing;

import java.util.List;

/**
 * An offer: its texts and its product rows.
 */
public final class BillingItem {

    private final int viewType;
    private final CharSequence header;
    private final CharSequence details;
    private final CharSequence body;
    private final CharSequence footer;
    private final List<SkuRowBuilder> rows;

    public BillingItem(int viewType, CharSequence header, CharSequence details, CharSequence body,
                       CharSequence footer, List<SkuRowBuilder> rows) {
        this.viewType = viewType;
        this.header = header;
        this.details = details;
        this.body = body;
        this.footer = footer;
        this.rows = rows;
    }

    public int getViewType() {
        return viewType;
    }

    public CharSequence getHeader() {
        return header;
    }

    public CharSequence getDetails() {
        return details;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getFooter() {
        return footer;
    }

    public List<SkuRowBuilder> getRows() {
        return rows;
    }

    /**
     * An offer without rows is not shown.
     */
    public boolean isHidden() {
        return rows.isEmpty();
    }

    /**
     * True when no row has a product to offer.
     */
    public boolean isEmpty() {
        for (SkuRowBuilder row : rows) {
            // One row with an action text is enough to make the offer non-empty.
            if (!row.isHidden()) return false;
        }
        return true;
    }
}
