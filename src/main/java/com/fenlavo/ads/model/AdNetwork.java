/*
 * Lists the supported ad networks and reports whether each one's SDK can be used. Most constants
 * probe once, by loading a class or reading a field from the SDK, and cache the result in
 * isAvailable so later calls skip the check. hasBanner, hasInterstitial and hasNative all defer to
 * isAvailable unless a constant overrides them. getType and optType turn a configuration string
 * into a constant without regard to case.
 */
package com.fenlavo.ads.model;

import android.os.Build;
import android.text.TextUtils;

import com.inmobi.sdk.InMobiSdk;

import java.util.Locale;

public enum AdNetwork {

    /**
     * NONE keeps the base isAvailable, so it always reports false.
     */
    NONE,

    ADMOB {
        @Override
        public boolean hasNative() {
            // Native ads for ADMOB need an SDK level above 21, so on API 21 and below this returns
            // false even when the network is available.
            if (Build.VERSION.SDK_INT > 21) {
                return isAvailable();
            }
            return false;
        }

        @Override
        public boolean isAvailable() {
            // The try block performs no probe here, so the first call always caches true.
            if (isAvailable == null) {
                try {
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },

    FACEBOOK {
        @Override
        public boolean isAvailable() {
            if (isAvailable == null) {
                try {
                    // Class.forName throws when the SDK is not on the classpath; catching
                    // Throwable also covers linkage errors, and either case caches false.
                    Class.forName("com.facebook.ads.AdSize");
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },

    @Deprecated
    UNITY {
        @Override
        public boolean isAvailable() {
            if (isAvailable == null) {
                try {
                    Class.forName("com.unity3d.services.monetization.UnityMonetization");
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },

    YANDEX {
        @Override
        public boolean isAvailable() {
            if (isAvailable == null) {
                try {
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },

    INMOBI {
        @Override
        public boolean isAvailable() {
            if (isAvailable == null) {
                try {
                    String check = InMobiSdk.IM_GDPR_CONSENT_AVAILABLE;
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },

    APPLOVIN {
        @Override
        public boolean isAvailable() {
            if (isAvailable == null) {
                try {
                    Class.forName("com.applovin.sdk.AppLovinSdk");
                    isAvailable = true;
                } catch (Throwable e) {
                    isAvailable = false;
                }
            }
            return isAvailable;
        }
    },

    FENLAVO {
        @Override
        public boolean isAvailable() {
            // FENLAVO needs no SDK check and never touches the cached field.
            return true;
        }
    };


    /**
     * null means not checked yet; after the first isAvailable call it holds that constant's result
     * for the life of the process.
     */
    protected Boolean isAvailable;


    /**
     * An empty or unknown name falls back to ADMOB: "facebook" gives FACEBOOK, while "xyz" or ""
     * gives ADMOB.
     */
    public static AdNetwork getType(String name) {
        AdNetwork type = optType(name);
        if (type == null) {
            type = ADMOB;
        }
        return type;
    }

    public static AdNetwork optType(String name) {
        AdNetwork type = null;
        if (TextUtils.isEmpty(name) == false) {
            try {
                // Locale.ROOT keeps case conversion independent of the device locale, and valueOf
                // throws for unknown names, which leaves type null.
                type = AdNetwork.valueOf(name.toUpperCase(Locale.ROOT));
            } catch (Throwable e) {
            }
        }
        return type;
    }

    public boolean hasBanner() {
        return isAvailable();
    }

    public boolean hasInterstitial() {
        return isAvailable();
    }

    public boolean hasNative() {
        return isAvailable();
    }

    /**
     * The default is false, so a constant is available only if it overrides this method.
     */
    public boolean isAvailable() {
        return false;
    }

}
