package com.lorsalin.Motivator.presentation.activity

import android.os.Bundle
import com.lorsalin.Motivator.R
import com.fenlavo.common.view.activity.PayWallActivity
import core.App

class MotivationPaywallActivity : PayWallActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate, which builds the paywall view.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        App.controller().analytics.logScreen("PayWall")
    }

}
