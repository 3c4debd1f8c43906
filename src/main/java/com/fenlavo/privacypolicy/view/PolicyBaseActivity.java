/*
 * Hosts the policy flow. A navigator, built in the constructor by an overridable factory, receives
 * one enter step and an ordered list of exit steps in onCreate, and onStepSelected swaps in the
 * fragment for each step id. Each fragment reports its buttons through the listener interfaces
 * this activity implements. Those handlers complete, proceed or go back on the same cached step
 * objects the navigator was given. The result starts as canceled and becomes OK only in
 * onComplete, and back presses go to the current step when there is one.
 */
package com.fenlavo.privacypolicy.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.purchase.AckStep;
import app.purchase.ConsentStep;
import app.purchase.DefaultPolicyNavigator;
import app.purchase.ExitStep;
import app.purchase.PolicyNavigator;
import app.purchase.PolicyStep;
import app.purchase.AgeStep;

import app.ui.screens.PolicyViewContract;

import privacy.consent.ConsentManager;
import privacy.consent.PolicyIds;
import privacy.consent.PolicyLayouts;

public class PolicyBaseActivity extends AppCompatActivity implements
        PolicyViewContract,
        PolicyDetailsFragment.DetailsListener,
        CircleOptionsFragment.OptionListener,
        PrivacyPolicyFragment.PrivacyPolicyListener {

    protected PolicyNavigator navigator;

    protected PolicyStep ackStep;
    protected PolicyStep exitStep;

    protected AgeStep ageStep;
    protected ConsentStep consentStep;

    protected View contentView;
    protected ProgressBar progressBar;

    public PolicyBaseActivity() {
        // Runs during construction, before onCreate, so a subclass's createNavigator override runs
        // before that subclass's field initializers.
        navigator = createNavigator();
    }

    protected PolicyNavigator createNavigator() {
        return new DefaultPolicyNavigator();
    }

    /**
     * Exit steps are passed in the order ack, age, exit; subclasses replace this method to supply
     * other steps.
     */
    protected void setupNavigation() {
        PolicyStep[] enterSteps = new PolicyStep[]{
                getConsentStep()
        };
        PolicyStep[] exitSteps = new PolicyStep[]{
                getAckStep(),
                getAgeStep(),
                getExitStep()
        };
        navigator.setup(this, enterSteps, exitSteps);
    }

    protected void replaceFragment(Fragment fragment, boolean backStack, String tag) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every call shown passes false for backStack, so screens replace each other without back
        // stack entries and back is handled by onBackPressed instead.
        transaction.replace(PolicyIds.fragmentContainer, fragment, tag);
        if (backStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    protected PolicyDetailsFragment createDetailsFragment() {
        return new PolicyDetailsFragment();
    }

    protected CircleOptionsFragment createOptionsFragment() {
        return new CircleOptionsFragment();
    }

    protected PrivacyPolicyFragment createPrivacyFragment() {
        return new PrivacyPolicyFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so every finish path except onComplete reports canceled to the
        // caller.
        setResult(RESULT_CANCELED);
        setupNavigation();
    }

    @Override
    public void initViews() {
        setContentView(PolicyLayouts.activityPolicy);
        ImageView iconView = findViewById(PolicyIds.iconView);
        progressBar = findViewById(PolicyIds.progressBar);

        contentView = findViewById(PolicyIds.fragmentContainer);

        int iconRes = ConsentManager.getInstance().getConfig().getIconResId();
        // -1 means no icon; otherwise the icon is shown, and with -1 the view keeps the visibility
        // the layout gives it.
        if (iconRes != -1) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        }
    }

    @Override
    public void showProgress() {
        // Both views are set together in initViews, so checking one covers calls made before it.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContent() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lazily created and cached, like the other step getters, so the navigator and the click
     * handlers act on one instance.
     */
    public AgeStep getAgeStep() {
        if (ageStep == null) {
            ageStep = new AgeStep();
        }
        return ageStep;
    }

    public PolicyStep getAckStep() {
        if (ackStep == null) {
            ackStep = new AckStep();
        }
        return ackStep;
    }

    public PolicyStep getExitStep() {
        if (exitStep == null) {
            exitStep = new ExitStep();
        }
        return exitStep;
    }

    public ConsentStep getConsentStep() {
        if (consentStep == null) {
            consentStep = new ConsentStep();
        }
        return consentStep;
    }

    @Override
    public void onStepSelected(PolicyStep current) {
        // Ids 2, 3 and 4 show the details, age options and privacy screens; any other id leaves
        // the current fragment in place.
        switch (current.getId()) {
            case 2:
                replaceFragment(createDetailsFragment(), false, PolicyDetailsFragment.TAG);
                break;
            case 3:
                replaceFragment(createOptionsFragment(), false, CircleOptionsFragment.TAG);
                break;
            case 4:
                replaceFragment(createPrivacyFragment(), false, PrivacyPolicyFragment.TAG);
                break;
        }
    }

    /**
     * Id 2 completes the ack step, as the details Back button does; id 3 completes the age step;
     * id 4 moves the exit step back.
     */
    protected void onStepBackPressed(PolicyStep current) {
        switch (current.getId()) {
            case 2:
                getAckStep().complete();
                break;
            case 3:
                getAgeStep().complete();
                break;
            case 4:
                getExitStep().goBack();
                break;
            default:
                // Calls the platform handling directly, not this class's onBackPressed, which
                // would route the same step back here.
                super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        PolicyStep current = navigator.current();
        // With no current step from the navigator, the platform default handles back.
        if (current == null) {
            super.onBackPressed();
        } else {
            onStepBackPressed(current);
        }
    }

    @Override
    public void onClose() {
        // Leaves the canceled result set in onCreate in place.
        finish();
    }

    @Override
    public void onComplete() {
        // The only place the result becomes OK.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Back on the details screen completes the ack step, while Next proceeds it.
     */
    @Override
    public void onBackClicked() {
        getAckStep().complete();
    }

    @Override
    public void onNextClicked() {
        getAckStep().proceed();
    }

    @Override
    public void onAgeSelected(int age) {
        // The age is recorded before proceeding so the next step can read it.
        getAgeStep()
                .select(age)
                .proceed();
    }

    @Override
    public void onDeclineClicked() {
        // Decline completes the exit step, while Accept proceeds it.
        getExitStep().complete();
    }

    @Override
    public void onAcceptClicked() {
        getExitStep().proceed();
    }
}
