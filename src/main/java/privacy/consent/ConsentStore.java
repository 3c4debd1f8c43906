package privacy.consent;

import app.privacy.MonitorState;

/**
 * Persistence hooks for consent state, called by ConsentManager during init, activate and
 * deactivate.
 */
interface ConsentStore {
    MonitorState fetchConsent(MonitorState consentData);

    void saveConsent(MonitorState oldConsent);

    void removeConsent(MonitorState oldConsent);
}
