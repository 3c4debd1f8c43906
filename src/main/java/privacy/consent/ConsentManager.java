/*
 * A process-wide singleton that holds the current consent state and keeps it in step with a
 * ConsentSettings store. init must run first with a context. It compares the state's policy status
 * with the settings' status and, if they differ, restores the saved state. It then activates,
 * which saves and applies once, or deactivates, which resets, removes the saved values and
 * notifies the cleanup listener. The policy screen is started for a result with request code 331,
 * and both result handlers react only to that code. getConfig falls back to DefaultConsentSettings
 * when none has been set.
 */
package privacy.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.imagepicker.DataUtils;
import app.privacy.AdConsentSettings;
import app.privacy.DefaultConsentState;
import app.privacy.ConsentState;
import app.privacy.MutableConsentState;
import app.ui.screens.ConsentResultCallback;

import repository.CleanupListener;

import com.fenlavo.privacypolicy.view.PolicyBaseActivity;

import executor.TaskExecutor;

/**
 * Manages consent flows and status across the app.
 * <p>
 * Responsible for initializing consent data, refreshing status, and coordinating UI flows.
 * The policy screen is started with request code 331.
 */
public class ConsentManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ConsentManager instance = null;

    /**
     * Makes activate save and apply only once until deactivate clears it.
     */
    private boolean activated = false;

    private Context context;

    private MutableConsentState consentData = new DefaultConsentState();

    private TaskExecutor executor;

    private ConsentSettings config;

    private CleanupListener listener;

    public static ConsentManager getInstance() {
        if (instance == null) {
            synchronized (ConsentManager.class) {
                if (instance == null) {
                    instance = new ConsentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older versions check finishing alone.
     */
    private boolean isActivityUnavailable(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? activity == null || activity.isFinishing() || activity.isDestroyed()
                : activity == null || activity.isFinishing();
    }

    /**
     * Finishes the activity when the policy screen returns RESULT_CANCELED.
     */
    public void onPolicyActivityResult(Activity activity, int requestCode, int resultCode) {
        // Cancelling the policy screen closes the calling activity, unless it is already finishing
        // or gone.
        if (requestCode == 331
                && resultCode == Activity.RESULT_CANCELED
                && !isActivityUnavailable(activity)) {
            activity.finish();
        }
    }

    /**
     * Created lazily. setConfig replaces it but ignores null.
     */
    public ConsentSettings getConfig() {
        if (config == null) {
            config = new ConsentSettings.DefaultConsentSettings();
        }
        return config;
    }

    public Context getContext() {
        return context;
    }

    public TaskExecutor getExecutor() {
        return executor;
    }

    /**
     * Needs init to have set the context. For example, NON_PERSONALIZED_EEA gives the label, a
     * space, then the non-personalized text. Any status not listed in the switch leaves only the
     * label and the trailing space.
     */
    public String getStatusText() {
        String text = getContext().getString(PolicyStrings.consentStatus) + " ";
        AdConsentSettings.ConsentStatus status = getConsentData().getConsentStatus();
        switch (status) {
            case UNKNOWN:
            case UNKNOWN_EEA:
                text += getContext().getString(PolicyStrings.statusUnknown);
                break;
            case NON_PERSONALIZED_EEA:
                text += getContext().getString(PolicyStrings.statusNonPersonalized);
                break;
            case PERSONALIZED_EEA:
            case PERSONALIZED:
            case PERSONALIZED_TEMP:
                text += getContext().getString(PolicyStrings.statusPersonalized);
                break;
            default:
                break;
        }
        return text;
    }

    public ConsentState getConsentData() {
        return consentData;
    }

    /**
     * Initializes consent data and executor. If the status does not match the config's status,
     * tries to restore previous consent from the config and applies it to consentData.
     */
    public void init(Context context) {
        DataUtils.checkNotNull(context, "context must not be null");

        this.context = context;
        // Repeated init calls keep the first executor but replace the context.
        if (executor == null) {
            executor = new TaskExecutor();
        }

        if (!hasMatchingStatus()) {
            // When the store returns null, nothing is copied and neither activate nor deactivate
            // runs, so the state stays unactivated and needsConsent stays true.
            ConsentState result = getConfig().fetchConsent(consentData);
            if (result != null) {
                ((MutableConsentState) consentData
                        .setAge(result.getAge())
                        .setAcceptance(result.getAcceptance())
                        .setStatus(result.getStatus()))
                        .setConsentStatus(result.getConsentStatus());

                // Consent saved for another policy status is reset and removed.
                if (hasMatchingStatus()) {
                    activate();
                } else {
                    deactivate();
                }
            }
        } else {
            // The in-memory status already matches, so the current state is saved and applied
            // without reading the store.
            activate();
        }
    }

    public boolean hasMatchingStatus() {
        // A plain int comparison. Changing ConsentSettings.getStatus makes any state saved under
        // the old value mismatch here.
        return getConfig().getStatus() == consentData.getStatus();
    }

    public boolean needsConsent() {
        return !hasMatchingStatus();
    }

    /**
     * Resets and removes the saved consent state.
     */
    public void deactivate() {
        // Reset happens before removal. Clearing activated means the next activate saves again.
        consentData.reset();
        getConfig().removeConsent(consentData);

        activated = false;
        if (listener != null) {
            listener.cleanup();
        }
    }

    /**
     * Saves the current consent state and applies it.
     */
    public void activate() {
        if (!activated) {
            activated = true;
            getConfig().saveConsent(consentData);
            getConfig().apply();
        }
    }

    /**
     * The callback gets the live state object, not a copy, and only for code 331 with RESULT_OK.
     */
    public void onConsentActivityResult(int requestCode, int resultCode, ConsentResultCallback callback) {
        if (requestCode == 331 && resultCode == Activity.RESULT_OK && callback != null) {
            callback.onConsentResult(consentData);
        }
    }

    public void startActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(getContext(), clazz);
        // NEW_TASK is required when the stored context is not an activity. SINGLE_TOP with
        // CLEAR_TOP reuses an existing instance of the screen instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ContextCompat.startActivity(getContext(), intent, null);
    }

    public void launchPolicyActivity(Activity activity, Class<? extends PolicyBaseActivity> clazz) {
        if (isActivityUnavailable(activity)) {
            return;
        }

        final Intent intent = new Intent(activity, clazz);
        // The result returns to the activity with code 331, which onPolicyActivityResult and
        // onConsentActivityResult test for.
        ActivityCompat.startActivityForResult(activity, intent, 331, null);
    }

    public void launchPolicyFragment(Fragment fragment, Class<? extends PolicyBaseActivity> clazz) {
        if (fragment == null) {
            return;
        }
        final Intent intent = new Intent(fragment.getContext(), clazz);
        // Here the result goes to the fragment's onActivityResult, not the host activity's.
        fragment.startActivityForResult(intent, 331, null);
    }

    public ConsentManager setConfig(ConsentSettings config) {
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    /**
     * The listener is told when the saved consent state has been reset.
     */
    public ConsentManager setListener(CleanupListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Copying the settings' status into the state makes hasMatchingStatus true, so a following
     * activate saves it as current.
     */
    public ConsentManager refreshStatus() {
        final int status = getConfig().getStatus();
        consentData.setStatus(status);
        return this;
    }
}
