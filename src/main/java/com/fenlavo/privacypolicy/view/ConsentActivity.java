package com.fenlavo.privacypolicy.view;

import app.purchase.ConsentExitStep;
import app.purchase.PolicyStep;

/**
 * A reduced policy flow with one consent step in, and the consent exit step as the only exit
 * step.
 */
public class ConsentActivity extends PolicyBaseActivity {

    protected ConsentExitStep consentExitStep;

    @Override
    protected void setupNavigation() {
        PolicyStep[] enterSteps = new PolicyStep[]{
                getConsentStep()
        };
        PolicyStep[] exitSteps = new PolicyStep[]{
                getConsentExitStep()
        };
        navigator.setupConsent(this, enterSteps, exitSteps);
    }

    /**
     * Created lazily so the step array and the button callbacks share one instance.
     */
    public ConsentExitStep getConsentExitStep() {
        if (consentExitStep == null) {
            consentExitStep = new ConsentExitStep();
        }
        return consentExitStep;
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
            // Back on the consent step goes back through the exit step; any other step falls to
            // the base class's back handling, not to onBackPressed, which would come back here.
            case 5:
                getConsentExitStep().goBack();
                break;
            default:
                super.onStepBackPressed(current);
        }
    }

    @Override
    public void onAcceptClicked() {
        getConsentExitStep().proceed();
    }

    @Override
    public void onDeclineClicked() {
        // Declining completes the flow instead of dismissing it.
        getConsentExitStep().complete();
    }
}
