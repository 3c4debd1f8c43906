/*
 * Hosts an AppInfoFragment in the info layout, with the action bar's up arrow acting as back.
 */
package com.fenlavo.common.view.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.ui.activity.CheckerBaseActivity;

import com.lorsalin.Motivator.presentation.fragment.AppInfoFragment;

import resources.BillingIds;
import resources.BillingLayouts;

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
        final AppInfoFragment fragment = new AppInfoFragment();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, so the container holds this one
        // fragment.
        transaction.replace(BillingIds.fragmentContainer,
                fragment, null);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled; only home triggers back navigation.
        return true;
    }
}
