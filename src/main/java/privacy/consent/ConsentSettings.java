/*
 * The base of the consent settings store. It supplies defaults for the policy status, the unset
 * marker, the age range and the age choice list. Subclasses provide the consent data, the policy
 * content and the ConsentStore operations. DefaultConsentSettings keeps the four consent fields in
 * app preferences under fixed keys. apply and isComponentAllowed delegate to ConsentHelper.
 */
package privacy.consent;

import android.content.ComponentName;

import app.imagepicker.DataUtils;
import app.monitor.base.RemotePolicyContent;
import app.imagepicker.HtmlUtils;
import app.privacy.AdConsentSettings;
import app.privacy.DefaultConsentState;
import app.privacy.ConsentState;
import app.privacy.PrivacyPolicyContent;
import app.purchase.PurchaseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates consent-related configuration and persistence for the app.
 * <p>
 * Implementations provide {@link AdConsentSettings}
 * and policy content {@link PrivacyPolicyContent}.
 */
public abstract class ConsentSettings implements ConsentStore {
    /**
     * Always the first entry of getAgeOptions, standing for no age chosen.
     */
    protected final String defaultAgeLabel;

    public ConsentSettings() {
        defaultAgeLabel = "--";
    }

    public abstract AdConsentSettings createConsentData();

    public abstract PrivacyPolicyContent createInfoProvider();

    public void setCallback(PurchaseCallback callback) {
    }

    public void apply() {
        ConsentHelper.applyConsent(this);
    }

    public boolean isComponentAllowed(ComponentName componentName) {
        return ConsentHelper.isComponentAllowed(this, componentName);
    }

    /**
     * The icon the policy screen shows; -1 for none.
     */
    public int getIconResId() {
        return -1;
    }

    /**
     * ConsentManager compares this with the saved status. Returning a new value here makes init
     * reset consent saved under the old one.
     */
    public int getStatus() {
        return 0;
    }

    /**
     * The default for absent integer keys. A missing status key is what makes fetchConsent report
     * that nothing is saved.
     */
    public int getUnsetValue() {
        return -1;
    }

    public int getMinAge() {
        return 3;
    }

    /**
     * An exclusive bound, so the selectable ages run from 3 to 200.
     */
    public int getMaxAge() {
        return 200 + 1;
    }

    /**
     * With the defaults the list is "--" followed by "3" through "200", 199 entries in all.
     */
    public List<String> getAgeOptions() {
        List<String> list = new ArrayList<>();
        list.add(defaultAgeLabel);
        for (int i = getMinAge(); i < getMaxAge(); i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * Keeps the answer in the app's preferences.
     */
    public static class DefaultConsentSettings extends ConsentSettings {
        private static final String AGE = "consent_age";
        private static final String ACCEPTANCE = "consent_acceptance";
        private static final String CONSENT_STATUS = "consent_ad_status";
        private static final String STATUS = "consent_status";

        @Override
        public AdConsentSettings createConsentData() {
            return new AdConsentSettings();
        }

        @Override
        public PrivacyPolicyContent createInfoProvider() {
            return new RemotePolicyContent() {
                @Override
                public String getAppName() {
                    return HtmlUtils.getString(PolicyStrings.appName);
                }

                /**
                 * The page the app ships, when the remote settings name none.
                 */
                @Override
                public String fallbackPolicyUrl() {
                    return HtmlUtils.getString(R.string.privacy_policy_url);
                }
            };
        }

        @Override
        public ConsentState fetchConsent(ConsentState consentData) {
            DataUtils.Preferences preferences = DataUtils.getInstance().getPreferences();
            int status = preferences.getInt(STATUS, getUnsetValue());
            // With no saved status the other keys are ignored and null tells ConsentManager there
            // is nothing to restore.
            if (status == getUnsetValue()) {
                return null;
            }
            // The ad consent status is stored as an enum ordinal. Reordering the enum changes what
            // stored values mean, and a missing key maps to the first constant. A missing age
            // reads as the unset value -1.
            return new DefaultConsentState()
                    .setConsentStatus(AdConsentSettings.ConsentStatus.values()[preferences.getInt(CONSENT_STATUS, 0)])
                    .setAge(preferences.getInt(AGE, getUnsetValue()))
                    .setAcceptance(preferences.getBoolean(ACCEPTANCE, false))
                    .setStatus(status);
        }

        @Override
        public void saveConsent(ConsentState consentData) {
            DataUtils.Preferences preferences = DataUtils.getInstance().getPreferences();
            preferences.putInt(AGE, consentData.getAge());
            preferences.putBoolean(ACCEPTANCE, consentData.getAcceptance());
            // Written as an ordinal to match how fetchConsent reads it back with values().
            preferences.putInt(CONSENT_STATUS, consentData.getConsentStatus().ordinal());
            preferences.putInt(STATUS, consentData.getStatus());
        }

        @Override
        public void removeConsent(ConsentState consentData) {
            // Removing the status key alone would already make the next fetchConsent return null.
            // The other three are cleared too.
            DataUtils.Preferences preferences = DataUtils.getInstance().getPreferences();
            preferences.remove(AGE);
            preferences.remove(ACCEPTANCE);
            preferences.remove(CONSENT_STATUS);
            preferences.remove(STATUS);
        }
    }
}
