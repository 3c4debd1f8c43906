/*
 * A package-private contract for reading, saving and removing the saved consent state.
 */
package privacy.consent;

import app.privacy.ConsentState;

interface ConsentStore {
    ConsentState fetchConsent(ConsentState consentData);

    void saveConsent(ConsentState oldConsent);

    void removeConsent(ConsentState oldConsent);
}
