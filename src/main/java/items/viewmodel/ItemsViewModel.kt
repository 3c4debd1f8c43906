/*
 * Keeps the item list's state: a selection flag, an optional search query and LiveData holding the
 * latest cursor Result. Each edit method passes its write to refreshData, which runs it under a
 * mutex and then reloads the cursor with the current flag and query, so the reload sees the
 * change. Widget assignment takes a separate path that writes on the IO dispatcher and then calls
 * back.
 */
package items.viewmodel

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.settings.ItemsUseCase
import core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import repository.ItemDatabase

class ItemsViewModel : ViewModel() {
    private val repository = ItemsUseCase(App.get(ItemDatabase::class.java).itemDao)
    private val cursorData = MutableLiveData<Result<Cursor>>()
    private var selectionMode = false
    /**
     * Null until search is first called; every later reload reuses it, so the filter stays on
     * through edits.
     */
    private var searchQuery: String? = null
    private val refreshLock = Mutex()

    fun getCursorData(): LiveData<Result<Cursor>> = cursorData

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
    }

    /**
     * onSet runs on viewModelScope's dispatcher only after every widget id has been saved.
     */
    fun setItemForWidgets(widgetIds: IntArray, itemId: Long, onSet: () -> Unit) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                widgetIds.forEach {
                    App.get(ItemDatabase::class.java).settings.saveQuote(it, itemId)
                }
            }
            onSet.invoke()
        }
    }

    fun createItem(text: String) {
        refreshData {
            repository.createItem(text)
        }
    }

    fun deleteItem(id: Long) {
        refreshData {
            repository.deleteItem(id)
        }
    }

    fun deleteItems() {
        refreshData {
            // The flag is read when the queued action runs, not when deleteItems is called.
            repository.deleteItems(getSelectionMode())
        }
    }

    fun editItem(text: String, id: Long) {
        refreshData {
            repository.editItem(text, id)
        }
    }

    fun setChecked(checked: Boolean, id: Long) {
        refreshData {
            repository.setChecked(checked, id)
        }
    }

    fun getSelectionMode() = selectionMode

    fun search(query: String) {
        searchQuery = query
        refreshData()
    }

    fun getSearchQuery() = searchQuery

    // Runs the optional action, then reloads the cursor and publishes it (or the failure).
    fun refreshData(data: (suspend () -> Unit)? = null) {
        // One refresh at a time, in the order asked, so an older reload can't replace a newer one.
        viewModelScope.launch { refreshLock.withLock {
            runCatching {
                data?.invoke()
                // Read after the action, so a query set while this refresh waited on the lock is
                // still used.
                val cursorResult = repository.getCursor(getSelectionMode(), getSearchQuery())
                cursorData.value = Result.success(
                    cursorResult.cursor ?: throw cursorResult.error
                    ?: RuntimeException("Cursor is empty")
                )
            }.onFailure {
                // Also catches a failed action, which then skips the reload and publishes its
                // error.
                cursorData.value = Result.failure(it)
            }
        } }
    }
}
