package com.lorsalin.Motivator.presentation.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.settings.adapter.CheckedDetailsAdapter
import app.settings.adapter.CircleCheckAdapter
import app.settings.adapter.DetailsButtonAdapter
import app.settings.adapter.RowListAdapter
import app.settings.adapter.TitleRowAdapter
import app.settings.model.TimeIntervalMenuModel
import app.ui.binding.FragmentSettingsBinding
import base.BaseFragment
import com.lorsalin.Motivator.R
import com.lorsalin.Motivator.presentation.viewmodel.SettingsViewModel
import core.App
import repository.ItemDatabase

/**
 * The widget's settings: its buttons, favourites only, the refresh interval and the quotes'
 * language, one row adapter per row type.
 */
class SettingsFragment : BaseFragment(R.layout.fragment_settings) {

    private val viewModel: SettingsViewModel by viewModels()

    /**
     * Created once with the fragment, while its row adapters are registered again on every
     * onViewCreated.
     */
    private val adapter = RowListAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = FragmentSettingsBinding.bind(view).recyclerView
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        // The popup shares the view model's intervals, so the interval row shows the one picked.
        val intervals = TimeIntervalMenuModel(viewModel.getCache()) { viewModel.changeAutoUpdateInterval(it.millis) }
        adapter.registerAdapter(TitleRowAdapter())
        adapter.registerAdapter(CheckedDetailsAdapter { viewModel.changeItem(it) })
        adapter.registerAdapter(CircleCheckAdapter { viewModel.changeItem(it) })
        adapter.registerAdapter(DetailsButtonAdapter { intervals.showPopup(it) })
        recyclerView.adapter = adapter
        // The view model observes the view's lifecycle, not the fragment's, so it sees the view's
        // events only while the view exists.
        viewLifecycleOwner.lifecycle.addObserver(viewModel)

        // Observing with the view's lifecycle drops this observer when the view goes, so a
        // recreated view does not add a second one. A failure shows an error dialog instead of
        // rows.
        viewModel.getItems().observe(viewLifecycleOwner) { result ->
            result.onSuccess { adapter.submitList(it) }
                .onFailure { createErrorDialog(it).show(requireActivity()) }
        }
        // The list ends above the bottom navigation and the banner.
        App.getService(ItemDatabase::class.java).display.dimens
            .observe(viewLifecycleOwner) { it?.let { d -> recyclerView.setPadding(0, 0, 0, d["bottom_margin"]) } }
        // Asked last, once the rows' adapters and both observers are in place.
        viewModel.refreshData()
    }
}
