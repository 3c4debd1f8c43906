/*
 * Shows the review items from a cursor in a swipeable pager whose title reads the current page out
 * of the total, with a share action for the visible item and ads that run only when AdManager
 * enables them. onCreate restores the start position and selection mode from saved state or the
 * intent, then observeItems subscribes to the view model and asks it to load. Each successful
 * result with an open cursor builds a new adapter and returns the pager to the remembered page.
 * The position and selection mode are written back under the same keys in onSaveInstanceState.
 */
package com.lorsalin.Motivator.presentation.activity

import android.database.Cursor
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import platform.IconFactory
import util.ShareHelper
import core.App
import repository.ItemDatabase
import app.imagepicker.HtmlUtils
import app.ads.interstitial.InterstitialManager
import app.ui.binding.FragmentQuotesViewBinding
import com.lorsalin.Motivator.R
import pager.ReviewPagerAdapter
import config.AdRequestConfig
import items.viewmodel.ReviewItemsViewModel
import core.AdManager

class ReviewActivity : BaseActivity() {

    private lateinit var binding: FragmentQuotesViewBinding

    private val viewModel: ReviewItemsViewModel by viewModels()

    /**
     * Resolved once, when the activity is constructed, and used as the prefix of every page title.
     */
    private val reviewTitle = HtmlUtils.getString(R.string.review)
    /**
     * Zero-based pager index: restored in onCreate, updated by the page listener and saved in
     * onSaveInstanceState.
     */
    private var currentPosition = 0
    /**
     * Stays null until the first open cursor arrives, so the title and the share action must cope
     * with no adapter.
     */
    private var adapter: ReviewPagerAdapter? = null

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            this@ReviewActivity.currentPosition = position
            // Example: position 2 of a 10-page adapter gives the review string followed by "3/10",
            // and with no adapter the total shows as -1.
            val title = reviewTitle + ' ' + (position + 1) + '/' + (adapter?.count ?: -1)
            setTitle(title)
            canShowAds()
        }
    }

    override val showInterval = 3
    override val maxAttempts = 9

    /**
     * The base class sets up interstitials only when ads are enabled, so with ads off nothing is
     * initialised.
     */
    override fun initAds(interstitialAds: InterstitialManager, keyStore: AdRequestConfig) {
        if (AdManager.getInstance().isAdsEnabled) {
            super.initAds(interstitialAds, keyStore)
        }
    }

    override fun canShowAds(): Boolean {
        // Short-circuits, so the base class check is never consulted while ads are disabled.
        return AdManager.getInstance().isAdsEnabled && super.canShowAds()
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun observeItems() {
        // Each emitted result goes to handleState, which only runs while the activity's lifecycle
        // is active, and then a load is requested.
        viewModel.getCursorData().observe(this) { result -> handleState(result) }
        viewModel.refreshData()
    }

    private fun handleState(result: Result<Cursor>) {
        when {
            result.isSuccess -> {
                val cursor = result.getOrNull()

                // A null or already closed cursor is ignored and the pager keeps its old adapter;
                // every open cursor replaces the adapter.
                if (cursor?.isClosed == false) {
                    adapter = ReviewPagerAdapter(cursor)
                    binding.reviewContainer.adapter = adapter
                    binding.reviewContainer.setOnPageChangeListener(pageChangeListener)
                    binding.reviewContainer.currentItem = currentPosition
                    // Called directly so the title and the ad check run for the starting page even
                    // when setting currentItem reports no page change.
                    pageChangeListener.onPageSelected(currentPosition)
                }
            }

            result.isFailure -> {
                showError(result.exceptionOrNull())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FragmentQuotesViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setDisplayHomeAsUp(true)

        binding.toolbar.setNavigationOnClickListener { v: View -> onBackClick(v) }

        /**
         * Restore instance state
         */
        if (savedInstanceState != null) {
            // Saved state wins over intent extras, and both sources use "_id" for the position and
            // the favorite_key string for the selection mode, defaulting to 0 and false.
            currentPosition = savedInstanceState.getInt("_id", 0)
            viewModel.setSelectionMode(savedInstanceState.getBoolean(getString(R.string.favorite_key), false))
        } else if (intent != null) {
            currentPosition = intent.getIntExtra("_id", 0)
            viewModel.setSelectionMode(intent.getBooleanExtra(getString(R.string.favorite_key), false))
        }
        // Runs after the position is restored, so the first handleState jumps to the restored
        // page.
        observeItems()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            menuInflater.inflate(R.menu.menu_review_share, menu)
            // The share icon is tinted with the accent colour from the text bitmap info that
            // ItemDatabase supplies.
            val bitmapInfo = App.getService(ItemDatabase::class.java).textBitmapInfo
            val iconShare = menu.findItem(R.id.action_share)
            iconShare.icon =
                IconFactory
                    .createIcon(
                        bitmapInfo.shareIcon, bitmapInfo.accentColor, 30f
                    )
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_share) {
            // Shares the page on screen; before any adapter exists the tap does nothing beyond the
            // base call.
            val selectedItem = adapter?.getItem(binding.reviewContainer.currentItem)

            if (selectedItem != null) {
                ShareHelper.share(selectedItem.text, R.string.app_name)
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("_id", currentPosition)
        // Stored under the same keys that onCreate reads, so rotation keeps both the page and the
        // mode.
        outState.putBoolean(getString(R.string.favorite_key), viewModel.getSelectionMode())
    }
}
