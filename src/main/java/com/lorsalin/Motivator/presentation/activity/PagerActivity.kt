/*
 * Shows review items one per page from a cursor that ReviewItemsViewModel loads, and keeps the
 * current page index and the selection mode across recreation. onCreate reads both values from
 * saved state, or from the launch intent if there is none, and then observeCursor subscribes to
 * the cursor and requests a refresh. Each usable cursor builds a new adapter, restores the page
 * and updates the title through the page listener. The share menu item shares the text of the item
 * on the current page.
 */
package com.lorsalin.Motivator.presentation.activity

import pager.ReviewPagerAdapter
import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import base.BaseActivity
import com.lorsalin.Motivator.R
import app.ui.binding.FragmentQuotesViewBinding
import core.App
import platform.IconFactory
import repository.ItemDatabase
import util.ShareHelper
import items.viewmodel.ReviewItemsViewModel

class PagerActivity : BaseActivity() {

    /**
     * Read once, when the activity object is constructed, from the application context.
     */
    private val reviewLabel: String = App.instance.context.getString(R.string.review)
    private val viewModel: ReviewItemsViewModel by viewModels()

    private lateinit var binding: FragmentQuotesViewBinding

    private var adapter: ReviewPagerAdapter? = null
    private var position = 0

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            this@PagerActivity.position = position
            // For position 2 of 10 the title reads "label 3/10"; while no adapter is set, the
            // count shows as -1.
            title = "$reviewLabel ${position + 1}/${adapter?.count ?: -1}"
            logEvent("iForward")
        }
    }

    private fun observeCursor() {
        // RESULT_OK is set up front, so the caller receives it however this screen is closed.
        this.setResult(Activity.RESULT_OK)
        viewModel.getCursorData().observe(this) { result ->
            val cursor = result.getOrNull()
            // A failed result, a null cursor or a closed cursor is ignored, and any previous
            // adapter stays in place.
            if (cursor?.isClosed != false) return@observe
            adapter = ReviewPagerAdapter(cursor).apply {
                binding.reviewContainer.adapter = this
            }
            binding.reviewContainer.setOnPageChangeListener(pageChangeListener)
            binding.reviewContainer.currentItem = position
            // Called directly so the title and position update even when setting currentItem does
            // not fire onPageSelected.
            pageChangeListener.onPageSelected(position)
        }
        viewModel.refreshData()
    }

    private fun onNavigationClick(view: View?) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentQuotesViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setDisplayHomeAsUp(true)
        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }

        // Saved state takes precedence over the intent. Both use the "_id" key for the page index,
        // defaulting to 0, and the favorite_key string for the selection mode, defaulting to
        // false.
        savedInstanceState?.apply {
            position = savedInstanceState.getInt("_id", 0)
            viewModel.setSelectionMode(savedInstanceState.getBoolean(getString(R.string.favorite_key), false))
        } ?: intent?.let {
            position = intent.getIntExtra("_id", 0)
            viewModel.setSelectionMode(intent.getBooleanExtra(getString(R.string.favorite_key), false))
        }
        observeCursor()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.apply {
            menuInflater.inflate(R.menu.menu_review_share, this)
            val settings = App.get(ItemDatabase::class.java).textBitmapInfo
            // The share icon is built from the stored text bitmap settings, tinted with the accent
            // color at size 30.
            findItem(R.id.action_share).icon = IconFactory.createIcon(settings.shareIcon, settings.accentColor, 30f)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_share) {
            // Nothing is shared while no adapter exists or when the current page has no item.
            adapter?.getItem(binding.reviewContainer.currentItem)?.let { message ->
                ShareHelper.share(message.text, R.string.app_name)
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These are the same keys onCreate reads, so the page and the selection mode survive
        // recreation.
        outState.putInt("_id", position)
        outState.putBoolean(getString(R.string.favorite_key), viewModel.getSelectionMode())
    }

}
