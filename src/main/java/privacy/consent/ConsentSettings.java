package privacy.consent;

import android.content.ComponentName;

import app.imagepicker.HtmlUtils;
import app.privacy.AdConsentSettings;
import app.privacy.MonitorState;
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
     * Shown as the first age option, before the numeric ages.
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

    public int getStatus() {
        return 0;
    }

    /**
     * -1 is the value meaning no choice has been made.
     */
    public int getUnsetValue() {
        return -1;
    }

    public int getMinAge() {
        return 3;
    }

    public int getMaxAge() {
        // Exclusive upper bound, so 200 is the last age offered.
        return 200 + 1;
    }

    /**
     * Returns "--" then "3" through "200": 199 entries in all.
     */
    public List<String> getAgeOptions() {
        List<String> list = new ArrayList<>();
        list.add(defaultAgeLabel);
        for (int i = getMinAge(); i < getMaxAge(); i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    public static class DefaultConsentSettings extends ConsentSettings {
        @Override
        public AdConsentSettings createConsentData() {
            return new AdConsentSettings();
        }

        @Override
        public PrivacyPolicyContent createInfoProvider() {
            return new PrivacyPolicyContent() {
                @Override
                public String getAppName() {
                    return HtmlUtils.getString(PolicyStrings.appName);
                }
            };
        }

        @Override
        public MonitorState fetchConsent(MonitorState consentData) {
            return null;
        }

        @Override
        public void saveConsent(MonitorState consentData) {
        }

        @Override
        public void removeConsent(MonitorState consentData) {
        }
    }
}
