/*
 * Loads the help video list on the io scheduler each time the view is created and publishes it
 * through videosLiveData. onCreateView starts the load and keeps its Disposable, and onDestroyView
 * disposes it, so a load that finishes after the view is gone posts nothing. Errors are dropped,
 * leaving the LiveData without a new value.
 */
package com.fenlavo.common.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import config.DefaultFileListConfig
import config.FileSyncConfig
import core.App
import app.video.VideoInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class HelpViewModel : LifecycleViewModel() {

    private val videosLiveData = MutableLiveData<List<VideoInfo.VideoItem>>()
    private var videosDisposable: Disposable? = null

    fun getVideos(): LiveData<List<VideoInfo.VideoItem>> {
        return videosLiveData
    }

    override fun onCreateView() {
        videosDisposable = Single.defer(
            Callable {
                val videos = loadVideoList()
                Single.just(videos)
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                object : DisposableSingleObserver<List<VideoInfo.VideoItem>>() {
                    override fun onSuccess(videos: List<VideoInfo.VideoItem>) {
                        videosLiveData.postValue(videos)
                    }

                    override fun onError(e: Throwable) = Unit
                }

            )
    }

    protected fun loadVideoList(): List<VideoInfo.VideoItem> {
        val configFile = App.getVideoConfig()
        // The app's video config is filled from a fresh FileSyncConfig before use; if it is still
        // empty afterwards, DefaultFileListConfig supplies the items instead.
        configFile.copyFrom(FileSyncConfig())
        val fileConfig = if (configFile.isEmpty())
            DefaultFileListConfig()
        else
            configFile
        return fileConfig.getItems()
    }

    override fun onDestroyView() {
        videosDisposable?.also { disposable ->
            if (!disposable.isDisposed()) {
                disposable.dispose()
            }
        }
    }

}
