package app.consent;

/**
 * Callback interfaces for consent information updates.
 */
public interface ConsentInfoCallbacks {

    /**
     * Receives the consent information once an update completes.
     */
    interface ConsentInfoSuccessListener {

        void onConsentInfoUpdated(ConsentInfo consentInfo);
    }
}
