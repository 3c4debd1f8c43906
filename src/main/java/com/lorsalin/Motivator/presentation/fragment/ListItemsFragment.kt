/*
 * Shows the view model's quote cursor and turns adapter callbacks, the cell popup and the options
 * menu into view model calls. A tap finds the quote's place in the unsearched selection and opens
 * the review screen there; the favourites item switches between all quotes and favourites and
 * reloads. Cursor failures show an error dialog.
 */
package com.lorsalin.Motivator.presentation.fragment

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.MessageDialog
import app.settings.CursorUseCase
import app.ui.binding.FragmentListItemsBinding
import base.BaseFragment
import checkable.CheckableItem
import com.lorsalin.Motivator.MyWidget
import com.lorsalin.Motivator.R
import com.lorsalin.Motivator.presentation.activity.ReviewActivity
import com.lorsalin.Motivator.presentation.adapter.ListItemsAdapter
import core.App
import cursor.CursorItem
import items.viewmodel.ItemsViewModel
import kotlinx.coroutines.launch
import repository.ItemDatabase

/**
 * The quote list of the main screen: add, edit, delete, mark favourite, search, show a quote on
 * the widgets, and open the review pager on a tapped quote.
 */
class ListItemsFragment : BaseFragment(R.layout.fragment_list_items), ListItemsAdapter.Listener, MenuProvider {

    private val viewModel: ItemsViewModel by viewModels()

    /**
     * Created with the fragment, not the view, so it and the cursor it holds survive view
     * recreation.
     */
    private val adapter = ListItemsAdapter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentListItemsBinding.bind(view)
        binding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        binding.recyclerView.adapter = adapter
        binding.fastScroller.setRecyclerView(binding.recyclerView)
        binding.addItemButton.setOnClickListener { showEditor(null) }
        // Bound to the view's lifecycle, so the menu is removed with the view and not added twice
        // when it is recreated.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)

        viewModel.getCursorData().observe(viewLifecycleOwner) { result ->
            result.onSuccess { adapter.swapCursor(it) }
                .onFailure { createErrorDialog(it).show(requireActivity()) }
        }
        // The list ends above the bottom navigation and the banner.
        App.getService(ItemDatabase::class.java).display.dimens
            .observe(viewLifecycleOwner) { it?.let { d -> view.setPadding(0, 0, 0, d["bottom_margin"]) } }
        viewModel.refreshData()
    }

    override fun onItemClick(position: Int) {
        // Uses the view model's latest cursor, the one the adapter shows; moving it is harmless
        // since every bind repositions it. Stops without a success value or an in-range position.
        val cursor = viewModel.getCursorData().value?.getOrNull()?.takeIf { it.moveToPosition(position) } ?: return
        val id = CursorItem(cursor).id
        // Runs in the view's scope, so leaving the screen cancels it. If the tapped quote is the
        // fourth of the unsearched selection, page is 3; indexOfFirst gives -1 when no row
        // matches, and use closes the scanned cursor.
        viewLifecycleOwner.lifecycleScope.launch {
            // The review screen pages the selection without the search: it opens at the tapped quote's place there.
            val page = CursorUseCase(App.get(ItemDatabase::class.java).itemDao).getCursor(viewModel.getSelectionMode(), null)
                .cursor?.use { all -> (0 until all.count).indexOfFirst { all.moveToPosition(it) && CursorItem(all).id == id } }
                ?: return@launch
            // The review screen gets the index as "_id" and the selection mode under the favourite
            // key, so it pages the same selection.
            startActivity(
                Intent(requireContext(), ReviewActivity::class.java)
                    .putExtra("_id", page)
                    .putExtra(getString(R.string.favorite_key), viewModel.getSelectionMode())
            )
        }
    }

    override fun onFavoriteChanged(item: CheckableItem, isChecked: Boolean) {
        viewModel.setChecked(isChecked, item.id)
    }

    override fun onMenuClick(anchor: View, item: CheckableItem) {
        // A new popup per tap, anchored to the cell's menu button; every click is reported
        // handled.
        val popup = PopupMenu(anchor.context, anchor)
        popup.inflate(R.menu.menu_list_item)
        popup.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_edit -> showEditor(item)
                R.id.action_delete -> viewModel.deleteItem(item.id)
                R.id.action_widgets -> showOnWidgets(item)
            }
            true
        }
        popup.show()
    }

    /** Asks for the text of a new quote, or of [item]. */
    private fun showEditor(item: CheckableItem?) {
        // The quote's text goes into the dialog's message; a new quote starts with none.
        MessageDialog.Builder()
            .setTitleRes(if (item == null) R.string.new_item else R.string.edit_item)
            .setMessage(item?.text)
            .setPositiveRes(R.string.save_item)
            .setNegativeRes(android.R.string.cancel)
            .build()
            .setCallback(object : MessageDialog.Callback() {
                override fun onPositive(action: String, extra: Any?, input: String) {
                    if (item == null) viewModel.createItem(input) else viewModel.editItem(input, item.id)
                }
            })
            .show(requireActivity())
    }

    private fun showOnWidgets(item: CheckableItem) {
        // The callback captures the application context, so it stays usable if the fragment is
        // gone when the view model calls back.
        val context = requireContext().applicationContext
        // Every placed instance of MyWidget; all of them get the quote, and the update broadcast
        // goes to the same ids.
        val widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, MyWidget::class.java))
        viewModel.setItemForWidgets(widgetIds, item.id) { MyWidget.broadcastUpdate(context, widgetIds) }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_list_items, menu)
        menu.findItem(R.id.action_favorites).isChecked = viewModel.getSelectionMode()
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Collapsing the search clears the text, which shows every quote again.
                viewModel.search(newText)
                return true
            }
        })
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_favorites -> {
                // A checkable menu item does not toggle itself, so the check flips here before the
                // mode is saved and the list reloaded.
                menuItem.isChecked = !menuItem.isChecked
                viewModel.setSelectionMode(menuItem.isChecked)
                viewModel.refreshData()
            }
            R.id.action_delete_all -> AlertDialog.Builder(requireContext())
                // With favourites shown, deleting the selection clears the favourite marks.
                .setMessage(if (viewModel.getSelectionMode()) R.string.clear_favorites_message else R.string.delete_all_message)
                .setPositiveButton(R.string.delete_all) { _, _ -> viewModel.deleteItems() }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            else -> return false
        }
        // Reached only for handled items; other ids return false above, so other menu handlers can
        // take them.
        return true
    }
}
