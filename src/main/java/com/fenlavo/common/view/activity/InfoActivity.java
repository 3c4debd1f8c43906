package com.fenlavo.common.view.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.ui.activity.CheckerBaseActivity;

import fragment.InfoFragment;

import resources.BillingIds;
import resources.BillingLayouts;

/**
 * Hosts the info fragment with an Up button that behaves like Back.
 */
public class InfoActivity extends CheckerBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BillingLayouts.infoLayout);
        setDisplayHomeAsUp(true);
        showInfoFragment();
    }

    @Override
    protected void observeViewModel() {
    }

    protected void showInfoFragment() {
        final InfoFragment fragment = InfoFragment.newInstance();
        // Replaces rather than adds, so recreating the activity does not stack duplicate
        // fragments.
        final FragmentTransaction transaction = G().l();
        transaction.p(BillingIds.fragmentContainer,
                fragment, null);
        transaction.i();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Consumes every menu item, not just Home.
        return true;
    }
}
