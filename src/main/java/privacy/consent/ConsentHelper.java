package privacy.consent;

import android.app.Activity;
import android.content.ComponentName;

import java.util.List;

import app.ui.screens.ConsentResultCallback;
import consent.ConsentOption;

/**
 * Consent-related helper operations used by {@link ConsentSettings} and the onboarding consent
 * page.
 */
public final class ConsentHelper {

    /**
     * Called from {@link ConsentSettings#apply()}; does nothing.
     */
    public static void applyConsent(ConsentStore config) {
    }

    /**
     * Always allows the component.
     */
    public static boolean isComponentAllowed(ConsentStore config, ComponentName componentName) {
        return true;
    }

    /**
     * Stores the page's accepted answer for the current policy status, as the policy screen does,
     * tells the callback, if any, and closes the page with RESULT_OK.
     */
    public void show(Activity activity, ConsentResultCallback callback, List<ConsentOption> options) {
        ConsentManager manager = ConsentManager.getInstance();
        manager.getConsentData().setAcceptance(true);
        manager.refreshStatus().activate();
        if (callback != null) {
            callback.onConsentResult(manager.getConsentData());
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
