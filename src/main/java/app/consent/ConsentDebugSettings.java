package app.consent;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.consent_sdk.zzbx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Configure debug overrides for calls to {@link ConsentInformation#requestConsentInfoUpdate}.
 */
public class ConsentDebugSettings {

    private final int debugGeography;

    private final boolean debugEnabled;

    /**
     * The marker argument is ignored and only exists to keep this constructor out of other
     * packages' reach.
     */
    ConsentDebugSettings(boolean debugEnabled, Builder builder, DebugSettingsMarker marker) {
        this.debugEnabled = debugEnabled;
        this.debugGeography = builder.debugGeography;
    }

    /**
     * Gets the debug geography configured in the builder.
     */
    public int getDebugGeography() {
        return this.debugGeography;
    }

    /**
     * Returns the debug mode state. If {@code true}, then the device is configured for debugging.
     */
    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public static class Builder {

        private final List<String> testDeviceIds = new ArrayList();

        private final Context context;

        /**
         * Geography defaults to 0 when setDebugGeography is never called.
         */
        private int debugGeography = 0;

        private boolean forceDebugEnabled;

        public Builder(@RecentlyNonNull Context context) {
            // Keeps the application context so the builder does not hold on to an Activity.
            this.context = context.getApplicationContext();
        }

        /**
         * Configures the device with the provided {@code testDeviceId} for debugging.
         */
        @RecentlyNonNull
        public Builder addTestDeviceId(@RecentlyNonNull String testDeviceId) {
            testDeviceIds.add(testDeviceId);
            return this;
        }

        /**
         * Returns a new {@link ConsentDebugSettings} object from the arguments configured in this
         * {@link ConsentDebugSettings.Builder}.
         */
        @RecentlyNonNull
        public ConsentDebugSettings build() {
            Context context = this.context;
            Collection<String> list = testDeviceIds;
            // Debug turns on if any of three checks passes, including a match of this device
            // against the added test ids.
            boolean isDebug = (zzbx.zzb() || list.contains(zzbx.zza(context)) || forceDebugEnabled);
            return new ConsentDebugSettings(isDebug, this, null);
        }

        /**
         * Sets the debug geography to use in the consent flow.
         */
        @RecentlyNonNull
        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }
    }
}
