package privacy.consent;

import android.content.ComponentName;

/**
 * Consent-related helper operations used by {@link ConsentSettings}.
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
}
