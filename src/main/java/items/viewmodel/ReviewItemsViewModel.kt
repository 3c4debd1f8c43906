/*
 * Loads items with no search filter and publishes the cursor, or the failure, as a Result through
 * LiveData. The selection flag is read at load time. Reloads here take no lock, so two overlapping
 * calls may publish in either order.
 */
package items.viewmodel

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.settings.CursorUseCase
import core.App
import kotlinx.coroutines.launch
import repository.ItemDatabase

class ReviewItemsViewModel : ViewModel() {
    private val repository = CursorUseCase(App.get(ItemDatabase::class.java).itemDao)
    private val cursorData = MutableLiveData<Result<Cursor>>()
    private var selectionMode = false

    fun getCursorData(): LiveData<Result<Cursor>> = cursorData

    fun getSelectionMode() = selectionMode

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
    }

    fun refreshData() {
        viewModelScope.launch {
            runCatching {
                val cursorResult = repository.getCursor(getSelectionMode(), null)
                cursorData.value = Result.success(
                    cursorResult.cursor ?: throw cursorResult.error
                    ?: RuntimeException("Cursor is empty")
                )
            }.onFailure {
                cursorData.value = Result.failure(it)
            }
        }
    }
}
