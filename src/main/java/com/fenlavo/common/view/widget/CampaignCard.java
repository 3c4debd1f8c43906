/*
 * Shows one promotion campaign as a card and routes its clicks. Construction inflates the layout
 * and calls updateVisibility, which asks the app-wide promotions service whether a campaign is
 * available. If one is, it fetches the campaign, binds its texts and image, and makes the card its
 * own click listener on itself, the image and both buttons; otherwise it hides the card. onClick
 * marks the promotion shown, then either opens the campaign link and logs an analytics event, or
 * just reports the action to the optional CardListener.
 */
package com.fenlavo.common.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.imagepicker.HtmlUtils;
import app.util.ViewUtils;

import core.App;

import promotion.Campaign;

import helper.Links;

import resources.BillingIds;
import resources.BillingLayouts;

public class CampaignCard extends RelativeLayout implements View.OnClickListener {

    private Button actionButton;
    private Button detailsButton;
    private ImageView imageView;
    private TextView titleView, subtitleView;
    /**
     * Holds the campaign last fetched by updateVisibility. It keeps its old value when a later
     * call finds nothing available, and onClick ignores every click while it is null.
     */
    private Campaign campaign;
    private CardListener listener;

    public CampaignCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CampaignCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews ends in updateVisibility, so the promotions service is queried as soon as the
        // card is constructed, including when it is inflated from XML.
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(BillingLayouts.campaignCard, this, true);
        titleView = view.findViewById(BillingIds.campaignTitle);
        subtitleView = view.findViewById(BillingIds.campaignSubtitle);
        imageView = view.findViewById(BillingIds.campaignImage);
        actionButton = view.findViewById(BillingIds.campaignAction);
        detailsButton = view.findViewById(BillingIds.campaignDetails);
        updateVisibility();
    }

    /**
     * A null campaign leaves the title, subtitle and image exactly as they were.
     */
    private void bindCampaign(final Campaign campaign) {
        if (campaign != null) {
            HtmlUtils.setHtml(titleView, campaign.title);
            HtmlUtils.setHtml(subtitleView, campaign.subtitle);
            Glide.with(getContext())
                    .load(campaign.imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's default handling; the
                            // image view's visibility is not changed here.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The image is made visible only once a drawable has loaded; returning
                            // false still lets Glide put it into imageView.
                            imageView.setVisibility(VISIBLE);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    public boolean isAvailable() {
        // Read from the service on every call, so each visibility update sees the current
        // availability.
        return App.getComponent().getServices().getPromotions().isAvailable();
    }

    /**
     * Can be called again to refresh the card; each available call refetches the campaign, rebinds
     * it and reassigns the same listeners.
     */
    public void updateVisibility() {
        if (isAvailable()) {
            campaign = App.getComponent().getServices().getPromotions().getCampaign();
            setVisibility(VISIBLE);
            bindCampaign(campaign);
            setOnClickListener(this);
            imageView.setOnClickListener(this);
            detailsButton.setOnClickListener(this);
            actionButton.setOnClickListener(this);
        } else {
            setVisibility(GONE);
        }
    }

    public void setActionEnabled(boolean enabled) {
        ViewUtils.setVisible(actionButton, enabled);
    }

    public void setDetailsEnabled(boolean enabled) {
        ViewUtils.setVisible(detailsButton, enabled);
    }

    @Override
    public void onClick(View v) {
        if (campaign == null) {
            return;
        }
        final int id = v.getId();
        // Clicks on the card's own background arrive with v being this card, which is why the
        // instanceof test is needed alongside the id checks.
        if (id == BillingIds.campaignDetails || id == BillingIds.campaignImage || v instanceof CampaignCard) {
            App.getComponent().getServices().getPromotions().markShown();
            App.getComponent().getAnalytics().sendEvent(
                    "PROMOTION",
                    campaign.name
            );
            Links.open(campaign.link);
            if (listener != null) {
                listener.onDetailsClick();
            }
        } else if (id == BillingIds.campaignAction) {
            App.getComponent().getServices().getPromotions().markShown();
            if (listener != null) {
                listener.onActionClick();
            }
        }
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    public interface CardListener {
        void onDetailsClick();

        void onActionClick();
    }

}
