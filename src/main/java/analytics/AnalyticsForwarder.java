/*
 * Adapts the AnalyticsSink interface to an EventConnector: each event name and bundle are passed
 * on unchanged, with the fixed first argument "clx".
 */
package analytics;

import android.os.Bundle;

import connector.EventConnector;

public class AnalyticsForwarder implements AnalyticsSink {
    private final EventConnector analytics;

    public AnalyticsForwarder(EventConnector analytics) {
        this.analytics = analytics;
    }

    @Override
    public void logEvent(String eventName, Bundle params) {
        analytics.logEvent("clx", eventName, params);
    }
}
