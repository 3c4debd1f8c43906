package app.consent;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

/**
 * Contains settings for {@link ConsentInformation#requestConsentInfoUpdate} calls.
 */
public class ConsentRequestParameters {

    private final boolean tagForUnderAge;

    private final String publisherId;

    private final ConsentDebugSettings debugSettings;

    /**
     * The marker argument is unused and only limits who can call this constructor.
     */
    ConsentRequestParameters(Builder builder, RequestParametersMarker marker) {
        this.tagForUnderAge = builder.tagForUnderAge;
        this.publisherId = builder.publisherId;
        this.debugSettings = builder.debugSettings;
    }

    /**
     * Returns the {@link ConsentDebugSettings} that configure debug overrides for this request, if
     * they exist, otherwise {@code null}.
     */
    @RecentlyNullable
    public ConsentDebugSettings getDebugSettings() {
        return this.debugSettings;
    }

    /**
     * Returns {@code true} if the requesting application should be treated as under the age of
     * consent. The default value is {@code false}.
     */
    public boolean isTagForUnderAge() {
        return this.tagForUnderAge;
    }

    /**
     * Null when no publisher id was set, which the builder shown never does.
     */
    @RecentlyNullable
    public final String getPublisherId() {
        return this.publisherId;
    }

    public final static class Builder {

        private boolean tagForUnderAge;

        private String publisherId;

        private ConsentDebugSettings debugSettings;

        /**
         * Returns a new {@link ConsentRequestParameters} object from the arguments configured in this
         * {@link ConsentRequestParameters.Builder}.
         */
        @RecentlyNonNull
        public ConsentRequestParameters build() {
            // Every field left unset keeps its default: false, null and null.
            return new ConsentRequestParameters(this, null);
        }

        /**
         * Sets the {@link ConsentDebugSettings} object for a request.
         */
        @RecentlyNonNull
        public Builder setDebugSettings(ConsentDebugSettings debugSettings) {
            // Passing null leaves the request without debug overrides.
            this.debugSettings = debugSettings;
            return this;
        }
    }
}
