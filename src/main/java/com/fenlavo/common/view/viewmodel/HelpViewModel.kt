package com.fenlavo.common.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.z_2
import config.DefaultFileListConfig
import config.FileSyncConfig
import core.App
import app.video.VideoInfo
import java.util.concurrent.Callable

class HelpViewModel : LifecycleViewModel() {

    private val videosLiveData = z_2<List<VideoInfo.VideoItem>>()
    private var videosDisposable: e9.b_2? = null

    fun getVideos(): LiveData<List<VideoInfo.VideoItem>> {
        return videosLiveData
    }

    override fun onCreateView() {
        videosDisposable = b9.m_2.c(
            Callable {
                val videos = loadVideoList()
                b9.m_2.d(videos)
            }
        )
            .g(t9.a_2.b())
            .e(d9.a_2.a())
            .h(
                object : r9.b_2<List<VideoInfo.VideoItem>>() {
                    override fun onSuccess(videos: List<VideoInfo.VideoItem>) {
                        videosLiveData.j(videos)
                    }

                    // A load error is ignored, so videosLiveData keeps its previous value, or
                    // none.
                    override fun a(e: Throwable) = Unit
                }

            )
    }

    protected fun loadVideoList(): List<VideoInfo.VideoItem> {
        val configFile = App.getInstance().getVideoConfig()
        // The config is refreshed before the emptiness test. An empty result falls back to the
        // default list rather than showing nothing.
        configFile.copyFrom(FileSyncConfig())
        val fileConfig = if (configFile.isEmpty())
            DefaultFileListConfig()
        else
            configFile
        return fileConfig.getItems()
    }

    /**
     * Disposing here stops a late load from posting to a view that no longer exists.
     */
    override fun onDestroyView() {
        videosDisposable?.also { disposable ->
            if (!disposable.isDisposed()) {
                disposable.dispose()
            }
        }
    }

}
