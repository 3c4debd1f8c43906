package core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.fenlavo.ads.model.AdNetwork;

import ads.adapters.DisplayAdsManager;
import app.imagepicker.AdLogger;
import tracking.AppTracker;

/**
 * The ad code's entry: the ad config and consent ({@link #getConfigProvider}), whether ads are off
 * ({@link #getAdChecker}), and the ad networks' SDKs ({@link #getNetworks}), which the start
 * creates.
 */
public final class AdManager {

    /**
     * Created with the class, so getInstance never returns null.
     */
    private static final AdManager instance = new AdManager();

    private final AdConfig configProvider = new AdConfig();

    /**
     * The checker shares this config with the networks that init creates.
     */
    private final AdChecker adChecker = new AdChecker(configProvider);

    private DisplayAdsManager networks;

    /**
     * Always an application context, never an activity, so no screen is kept alive.
     */
    private Context context;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * The start: creates the networks, once for the application.
     */
    public synchronized DisplayAdsManager init(Context context) {
        // Compared by reference. A call with an activity still keys on its application context, so
        // the networks are rebuilt only when that context changes.
        if (networks == null || this.context != context.getApplicationContext()) {
            this.context = context.getApplicationContext();
            networks = new DisplayAdsManager(this.context, adChecker, configProvider);
        }
        return networks;
    }

    /**
     * The networks the start created. The first ad that asks starts the SDKs that the user's
     * consent and the ad config allow then; a network they don't allow reports -5. AdMob and
     * InMobi start only with an app id, which an initializer's ads config would hand
     * (AppCore.getAdsConfig()); this app hands none.
     */
    public synchronized DisplayAdsManager getNetworks() {
        // Uses the context ContextHelper holds, so the networks are created here if nothing called
        // init.
        DisplayAdsManager networks = init(AppCore.get().getContext());
        // The SDKs start only once per networks object; start errors are only logged.
        if (!networks.isInitialized()) {
            networks.init(error -> AdLogger.log(error.toString()));
            networks.getYandexNetwork().initializeSdk();
            networks.getAppLovinNetwork().initializeSdk(null);
        }
        return networks;
    }

    public AdConfig getConfigProvider() {
        return configProvider;
    }

    public AdChecker getAdChecker() {
        return adChecker;
    }

    /**
     * Seconds an ad waits for its network before it gives up.
     */
    public int getAdLoadingDelay() {
        return configProvider.getConfig().getConfig().getAdLoadingDelay();
    }

    public boolean isAdsEnabled() {
        return !adChecker.isBlocked();
    }

    /**
     * The networks kept for testing (Facebook, Yandex, Unity) join the queues only in a test
     * build; this is the release build.
     */
    public boolean isMediationAllowed() {
        return false;
    }

    /**
     * A network forced for testing the placement; none in the release build.
     */
    public AdNetwork getTestNetwork(String placement) {
        return null;
    }

    public boolean isActivityInvalid(Activity activity) {
        return AppTracker.isInvalidActivity(activity);
    }

    /**
     * The activity that shows the view, or null.
     */
    public Activity getActivity(View view) {
        Context context = view.getContext();
        // Unwraps wrappers such as a themed context around the activity. A chain without an
        // activity, such as the application's, ends in null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
