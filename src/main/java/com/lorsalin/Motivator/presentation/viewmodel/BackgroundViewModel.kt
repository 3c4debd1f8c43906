/*
 * Keeps an observable list of background resources in step with the background settings store.
 * Each public action launches a coroutine in viewModelScope, runs its write on the IO dispatcher,
 * then reloads the current list and publishes it to observers.
 */
package com.lorsalin.Motivator.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import background.ImageRes
import background.Res
import com.fenlavo.common.view.viewmodel.LifecycleViewModel
import core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.ItemDatabase

class BackgroundViewModel : LifecycleViewModel() {

    private val resources = MutableLiveData<List<Res>>()

    /**
     * Public handle used for the writes. refreshResource fetches the settings object from App
     * again instead of reusing this field.
     */
    val repository = App.get(ItemDatabase::class.java).backgroundSettings()

    val resourceList: LiveData<List<Res>>
        get() = resources


    /**
     * Reads on IO, then calls setValue after withContext returns, back on viewModelScope's main
     * dispatcher, which LiveData.setValue requires.
     */
    private suspend fun refreshResource() {
        val tmpResources = withContext(Dispatchers.IO) {
            App.get(ItemDatabase::class.java).backgroundSettings().getCurrentList()
        }
        resources.setValue(tmpResources)
    }

    fun addImages(images: List<ImageRes>) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.addImages(images).execute()
            }
            refreshResource()
        }
    }

    fun changeRes(res: Res) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.addRes(res).execute()
            }
            refreshResource()
        }
    }

    fun clearImages(enabledOnly: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                repository.filterImages(enabledOnly).execute()
            }
            refreshResource()
        }
    }

    fun setBackgroundSource(type: Res.ResType) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // A plain property assignment rather than a call with execute(), still moved to IO
                // before the refresh.
                repository.type = type
            }
            refreshResource()
        }
    }
}
