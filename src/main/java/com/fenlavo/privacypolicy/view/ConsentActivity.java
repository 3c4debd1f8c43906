package com.fenlavo.privacypolicy.view;

import app.purchase.ConsentController;
import app.purchase.PolicyStep;

/**
 * A reduced policy flow with one consent step in, and the consent controller as the only exit
 * step.
 */
public class ConsentActivity extends PolicyBaseActivity {

    protected ConsentController consentController;

    @Override
    protected void setupNavigation() {
        PolicyStep[] enterSteps = new PolicyStep[]{
                getConsentStep()
        };
        PolicyStep[] exitSteps = new PolicyStep[]{
                getConsentController()
        };
        navigator.setupConsent(this, enterSteps, exitSteps);
    }

    /**
     * Created lazily so the step array and the button callbacks share one instance.
     */
    public ConsentController getConsentController() {
        if (consentController == null) {
            consentController = new ConsentController();
        }
        return consentController;
    }

    @Override
    public void onStepSelected(PolicyStep current) {
        // Only step id 5 is handled here; this replaces the base mapping for ids 2 to 4.
        switch (current.getId()) {
            case 5:
                replaceFragment(createPrivacyFragment(), false, PrivacyPolicyFragment.TAG);
                break;
        }
    }

    @Override
    protected void onStepBackPressed(PolicyStep current) {
        switch (current.getId()) {
            // Back on the consent step goes back through the controller; any other step falls to
            // the base class's back handling, not to onBackPressed, which would come back here.
            case 5:
                getConsentController().goBack();
                break;
            default:
                super.onStepBackPressed(current);
        }
    }

    @Override
    public void onAcceptClicked() {
        getConsentController().proceed();
    }

    @Override
    public void onDeclineClicked() {
        // Declining completes the flow instead of dismissing it.
        getConsentController().complete();
    }
}
