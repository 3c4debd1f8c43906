package app.consent;

import android.app.Activity;

import androidx.annotation.RecentlyNonNull;

/**
 * Interface for consent information.
 */
public interface ConsentInformation {

    /**
     * Requests an update of the consent information.
     *
     * @param activity The current Activity.
     */
    void requestConsentInfoUpdate(@RecentlyNonNull Activity activity, @RecentlyNonNull ConsentRequestParameters consentRequestParameters, @RecentlyNonNull ConsentInfoUpdateFailureListener failureListener, @RecentlyNonNull ConsentInfoUpdateSuccessListener successListener);

    /**
     * Clears the stored consent information.
     */
    void reset();

    /**
     * Returns the current consent status.
     */
    int getConsentStatus();

    /**
     * Interface definition for a callback to be invoked when consent information has failed to
     * update.
     */
    public interface ConsentInfoUpdateFailureListener {

        /**
         * Called when consent information has failed to update.
         */
        void onConsentInfoUpdateFailed();
    }

    /**
     * Interface definition for a callback to be invoked when consent information has updated
     * successfully.
     */
    public interface ConsentInfoUpdateSuccessListener {

        /**
         * Called when consent information has updated successfully.
         *
         * @param consentInfo the current consent information.
         */
        void onConsentInfoUpdated(@RecentlyNonNull ConsentInfo consentInfo);
    }
}
