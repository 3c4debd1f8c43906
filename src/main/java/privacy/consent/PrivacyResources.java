/*
 * Holds one layout resource id, set in a static initializer.
 */
package privacy.consent;

public final class PrivacyResources {
    public static final int layoutId;

    static {
        layoutId = 2130903041;
    }
}
