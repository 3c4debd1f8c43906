/*
 * Shows the app info screen in a scroll view and pads its bottom by the "bottom_margin" dimension,
 * reapplying it each time the display dimensions from ItemDatabase emit while the view exists.
 */
package com.lorsalin.Motivator.presentation.fragment

import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import core.App
import repository.ItemDatabase
import util.Dimens
import com.lorsalin.Motivator.R
import base.BaseFragment

class AppInfoFragment : BaseFragment(R.layout.fragment_app_info) {

    private var scrollView: NestedScrollView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scrollView = view.findViewById(R.id.view_info_scroll_view)

        App.getService(ItemDatabase::class.java)
            .display
            .dimens
            .observe(viewLifecycleOwner) { it?.let { d -> applyBottomMargin(d) } }
    }

    private fun applyBottomMargin(dimens: Dimens) {
        val bottomMargin = dimens["bottom_margin"]
        // Safe-called, so nothing happens if the scroll view id is missing from the layout.
        scrollView?.setPadding(0, 0, 0, bottomMargin)
    }
}
