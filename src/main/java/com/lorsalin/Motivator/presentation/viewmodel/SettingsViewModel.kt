/*
 * Backs the settings screen by building a settings use case from app-resolved dependencies and a
 * frequency cache. It publishes the row list, or the failure, as a Result in LiveData. Each change
 * method hands its work to refreshData, which runs it in viewModelScope and then reloads the rows,
 * so observers see the state after the change. The cache is cleared when the view is destroyed.
 */
package com.lorsalin.Motivator.presentation.viewmodel

import app.settings.adapter.CheckableRow
import app.settings.adapter.Row
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenlavo.common.view.viewmodel.LifecycleViewModel
import core.App
import repository.ItemDatabase
import kotlinx.coroutines.launch
import textbitmap.FrequencyProvider
import frequency.FrequencySource
import app.settings.model.TimeIntervalMenuModel
import app.settings.SettingsUseCase
import app.settings.WidgetAutoRefreshUseCase

class SettingsViewModel : LifecycleViewModel() {

    private val items = MutableLiveData<Result<List<Row>>>()

    private val dependencies = App.resolve(ItemDatabase::class.java)
    private val cache: FrequencySource = FrequencyProvider(dependencies.settings)
    private val repository = SettingsUseCase(
        dependencies.settings,
        dependencies.textBitmapInfo,
        TimeIntervalMenuModel(cache)
    )

    /**
     * Created on first use, so only interval changes construct the auto-refresh use case.
     */
    private val lazyUpdater by lazy {
        WidgetAutoRefreshUseCase(
            dependencies.settings
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }

    fun changeAutoUpdateInterval(interval: Long) {
        refreshData {
            lazyUpdater.changeAutoRefresh(App.get().context, interval)
        }
    }

    fun changeItem(item: CheckableRow) {
        refreshData {
            repository.changeItem(item)
        }
    }

    fun getItems(): LiveData<Result<List<Row>>> {
        return items
    }

    fun getCache(): FrequencySource {
        return cache
    }

    // Runs the optional block, then reloads the rows and publishes the result or the failure.
    fun refreshData(block: (suspend () -> Unit)? = null) {
        viewModelScope.launch {
            try {
                block?.invoke()
                // Setting value here is allowed because viewModelScope runs on the main
                // dispatcher.
                items.value = Result.success(repository.getRows())
            } catch (e: Throwable) {
                items.value = Result.failure(e)
            }
        }
    }
}
