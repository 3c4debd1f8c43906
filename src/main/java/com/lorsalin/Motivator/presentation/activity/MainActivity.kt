/*
 * Main screen that hosts the navigation graph with a toolbar, bottom navigation and a banner.
 * Destination changes update the toolbar title and options menu. A weakly held listener keeps the
 * bottom navigation's checked item in step with the destination. Item taps navigate at once, or
 * 200 ms later when shouldDelayNavigation says so. Whenever the layout or banner state changes,
 * calculateBounds posts a measurement of the bottom bar and banner and stores the heights and
 * margins in the ItemDatabase's editable storage. The app bar is kept expanded for offset
 * observers.
 */
package com.lorsalin.Motivator.presentation.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationBarView
import com.lorsalin.Motivator.presentation.fragment.AppBarLayoutOnOffsetObserver
import com.fenlavo.ads.banner.BannerAds
import com.fenlavo.ads.model.AdsError

import app.ui.binding.ActivityMainBinding

import config.AdRequestConfig

import java.lang.ref.WeakReference

import adkit.AdEventListener

import app.imagepicker.ThreadUtils

import screen.DisplayUtils

import core.AppCore

import repository.ItemDatabase

import com.lorsalin.Motivator.R

class MainActivity : BaseActivity(), AppBarLayoutOnOffsetObserver.OffsetManager {
    private lateinit var navController: NavController

    private lateinit var binding: ActivityMainBinding

    /** Set while a destination waits on another app's screen (the image picker). */
    var busy = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        setupNavigation()
        updateBounds()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
    }

    private fun setupNavigation() {
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        navController = navHostFragment.navController
        
        // Add destination change listener to update toolbar title
        navController.addOnDestinationChangedListener { _, destination, _ ->
            supportActionBar?.title = destination.label
            // Invalidating the menu makes the options menu be rebuilt for the new destination.
            invalidateOptionsMenu()
        }
        
        val navView = binding.bottomContainer.bottomNavigation
        setupBottomNavigation(navView, navController)
    }

    /**
     * Настраивает нижнюю навигацию
     */
    private fun setupBottomNavigation(navView: NavigationBarView, navController: NavController) {
        navView.setOnItemSelectedListener { item ->
            val shouldDelay = shouldDelayNavigation()
            // Returning true in the delayed case selects the item at once even though navigation
            // happens 200 ms later; the result of the posted navigation is discarded.
            if (shouldDelay) {
                ThreadUtils.handler.postDelayed({
                    navigateTo(item, navController)
                }, 200)
                true
            } else {
                NavigationUI.onNavDestinationSelected(item, navController)
            }
        }

        // Keep navigation view synchronized with NavController using a weak reference
        val navViewWeak = WeakReference(navView)
        val destinationListener = object : NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(
                controller: NavController,
                destination: NavDestination,
                arguments: Bundle?
            ) {
                val nav = navViewWeak.get()
                if (nav == null) {
                    navController.removeOnDestinationChangedListener(this)
                    return
                }
                val menu = nav.menu
                for (i in 0 until menu.size()) {
                    val menuItem = menu.getItem(i)
                    // An item is checked when its id matches the destination or any parent graph
                    // in its hierarchy, so nested destinations still highlight their tab.
                    if (destination.hierarchy.any { it.id == menuItem.itemId }) {
                        menuItem.isChecked = true
                    }
                }
            }
        }
        navController.addOnDestinationChangedListener(destinationListener)
    }

    /**
     * Выполняет навигацию
     */
    private fun navigateTo(item: MenuItem, navController: NavController) {
        NavigationUI.onNavDestinationSelected(item, navController)
    }

    private fun updateBounds() {
        calculateBounds(
            binding.bottomContainer.container
        )
    }

    override fun initBanner(banner: BannerAds, keyStore: AdRequestConfig) {
        val bannerTopPadding = resources.getDimension(R.dimen.l_size).toInt()
        val bannerMinHeight = resources.getDimension(R.dimen.xxxhp_size).toInt()
        banner.setAdListener(object : AdEventListener {
            public override fun onAdError(adsError: AdsError) {
                // Error code -2 removes the banner spacing and other errors leave it as is; the
                // bounds are recomputed in every case.
                if (adsError.code == -2) {
                    applyBannerSpacing(false)
                }
                calculateBounds(
                    binding.bottomContainer.container
                )
            }

            public override fun onVisibilityChanged(visible: Boolean) {
                applyBannerSpacing(visible)
                calculateBounds(
                    binding.bottomContainer.container
                )
            }

            public override fun onAdLoaded() {
                calculateBounds(
                    binding.bottomContainer.container
                )
            }

            // A visible banner gets the minimum height and top padding from resources; a hidden
            // one drops both to 0 so it takes no space.
            private fun applyBannerSpacing(visible: Boolean) {
                if (visible) {
                    banner.minimumHeight = bannerMinHeight
                    banner.setPadding(
                        0,
                        bannerTopPadding,
                        0,
                        0
                    )
                } else {
                    banner.minimumHeight = 0
                    banner.setPadding(0, 0, 0, 0)
                }
            }
        })
        super.initBanner(banner, keyStore)
    }

    fun calculateBounds(view: View?) {
        if (view != null) {
            // Posting defers the read to a later main-thread message, so the views have a chance
            // to be measured before their heights are taken.
            view.post { updateBottomMargins() }
        }
    }

    /**
     * Обновляет нижние отступы для корректного отображения контента
     */
    private fun updateBottomMargins() {
        val navView = binding.bottomContainer.bottomNavigation
        val ad = binding.bottomContainer.bannerAds
        val actionBarSize = 
            DisplayUtils.getActionBarHeight(applicationContext)
        
        // GONE views count as 0 so their stale height is not added, while INVISIBLE views still
        // count their height.
        val navBarHeight = if (navView.visibility == View.GONE) 0 else navView.height
        val adHeight = if (ad.visibility == View.GONE) 0 else ad.height
        val margin = resources.getDimension(R.dimen.h_size).toInt()

        // bottom_margin sums every part; for example, with an action bar of 56, a nav bar of 80,
        // an ad of 50 and a margin of 16, it stores 202.
        AppCore.component(ItemDatabase::class.java)
            .edit()
            .putInt("action_bar_height", actionBarSize)
            .putInt("bottom_margin", actionBarSize + navBarHeight + adHeight + margin)
            .putInt("navigation_bar_height", navBarHeight)
            .putInt("banner_ad_height", adHeight)
            .putInt("margin", margin)
            .commit()
    }

    /**
     * The active flag is ignored, and each call expands the app bar with animation.
     */
    override fun setActive(active: Boolean) {
        // Always expand the AppBarLayout in MainActivity
        binding.appBar.setExpanded(true, true)
    }

    override fun addOffsetListener(listener: AppBarLayout.OnOffsetChangedListener) {
        // Offset listeners go straight to the app bar, which keeps them until removeOffsetListener
        // is called with the same instance.
        binding.appBar.addOnOffsetChangedListener(listener)
    }

    override fun removeOffsetListener(listener: AppBarLayout.OnOffsetChangedListener) {
        binding.appBar.removeOnOffsetChangedListener(listener)
    }
}
