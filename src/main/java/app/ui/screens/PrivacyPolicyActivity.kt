/*
 * A privacy policy activity that supplies this app's two fragments and sets up navigation from two
 * arrays of steps.
 */
package app.ui.screens

import app.purchase.AdsFreeStep
import com.fenlavo.privacypolicy.view.PolicyBaseActivity
import com.fenlavo.privacypolicy.view.PolicyDetailsFragment
import com.fenlavo.privacypolicy.view.PrivacyPolicyFragment

open class PrivacyPolicyActivity : PolicyBaseActivity() {

    override fun setupNavigation() {
        // The first array puts the remove-ads step ahead of the consent step. The second holds the
        // steps from getAckStep, getAgeStep and getExitStep, in that order.
        navigator.setup(
            this,
            arrayOf(
                createRemoveAdsStep(),
                getConsentStep()
            ),
            arrayOf(
                getAckStep(),
                getAgeStep(),
                getExitStep(),
            )
        )
    }

    override fun createPrivacyFragment(): PrivacyPolicyFragment = MainScreenFragment()
    override fun createDetailsFragment(): PolicyDetailsFragment = PolicyScreenFragment()

    /**
     * Each call returns a new AdsFreeStep.
     */
    protected fun createRemoveAdsStep(): AdsFreeStep {
        return AdsFreeStep()
    }
}
