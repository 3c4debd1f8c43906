/*
 * Privacy policy screen that applies the no-action-bar theme before the base onCreate runs, since
 * the theme has to be set before views are created.
 */
package com.lorsalin.Motivator.presentation.activity

import android.os.Bundle

import com.lorsalin.Motivator.R

import app.ui.screens.PrivacyPolicyActivity as BasePrivacyPolicyActivity

class PrivacyPolicyActivity : BasePrivacyPolicyActivity() {
    override fun onCreate(bundle: Bundle?) {
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(bundle)
    }
}
