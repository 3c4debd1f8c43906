package com.lorsalin.Motivator.presentation.activity

import android.os.Bundle
import com.lorsalin.Motivator.R
import di.AppComponent
import injection.Injector
import paywall.BasePaywallActivity

class MotivationPaywallActivity : BasePaywallActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Theme and injection must happen before super.onCreate, which builds the paywall view and
        // may read injected fields.
        setTheme(R.style.AppTheme_NoActionBar)
        (Injector.component() as AppComponent).paywallComponent().inject(this)
        super.onCreate(savedInstanceState)
        Injector.get(AppComponent::class.java).analytics().logScreen("PayWall")
    }

}
