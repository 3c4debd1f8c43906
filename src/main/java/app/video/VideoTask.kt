/*
 * Downloads a video into the "videos" disk cache directory and reports its local path as the task
 * result. setVideo must be called first, and isReady requires a non-empty VideoItem and a stored
 * context. execute chooses a source in this order: an already cached file, then an frbUrl resolved
 * through FbsResolver and downloaded with a fallback to dirUrl on any error, then dirUrl alone,
 * and otherwise an error. The work runs on the io scheduler, and its outcome reaches BaseTask's
 * onResult, onError and onComplete on the main thread.
 */
package app.video

import android.content.Context
import app.imagepicker.FileUtils
import app.imagepicker.HtmlUtils
import app.net.HttpGetRequest
import app.video.VideoInfo.VideoItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import network.NetworkErrors
import network.DownloadManager
import network.ErrorMessages
import progress.ProgressListener
import resolver.FbsResolver
import task.BaseTask
import org.json.JSONObject
import java.io.File
import java.net.URI

class VideoTask : BaseTask<String>() {
    private var appContext: Context? = null
    private var video: VideoItem? = null

    /**
     * Returns null until setVideo has been called. Otherwise the path is the cache directory plus
     * the item's file name, and the directory is created if it is missing.
     */
    fun getVideoFile(context: Context): File? {
        val video = video ?: return null
        val dir = getVideoDir(context)
        return File(dir, video.fileName)
    }

    fun setVideo(context: Context, video: VideoItem) {
        // Only the application context is kept, so the task does not hold on to the caller's
        // context.
        appContext = context.applicationContext
        this.video = video
    }

    override fun getName(): String {
        return "VideoTask"
    }

    override fun isCacheable(): Boolean {
        return true
    }

    override fun isReady(): Boolean {
        return !(video == null || video!!.isEmpty()) && appContext != null
    }

    override fun reset() {
        super.reset()
    }

    protected override fun execute() {
        val listener = object : ProgressListener {
            override fun onProgress(current: Long, max: Long) {
                updateProgress(current, max)
            }
        }
        // These non-null assertions rely on isReady having passed before execute runs.
        val context = appContext!!
        val video = video!!
        val frbUrl = video.frbUrl
        val dirUrl = video.dirUrl
        val fileName = video.fileName
        val file = getVideoFile(context)
        // Any existing file with this name is returned as the result with no network request.
        val isDownloaded = file?.exists() == true
        val src: Observable<String> = if (isDownloaded) {
            Observable.just(file!!.absolutePath)
        } else if (!frbUrl.isNullOrEmpty()) {
            val task: Observable<String> = fetchAndDownload(frbUrl, fileName, context, listener)
            // The fallback covers both the FBS resolve step and the download that follows it,
            // because both belong to the same observable chain.
            if (dirUrl.isNullOrEmpty()) task else task.onErrorResumeNext( // Try to fetch directly from actual url
                downloadObservable(dirUrl, fileName, context, listener)
            )
        } else if (!dirUrl.isNullOrEmpty()) {
            // if empty file and empty frb url then try to fetch video from dir url
            downloadObservable(dirUrl, fileName, context, listener)
        } else {
            Observable.error(Exception("Video is temporary unavailable"))
        }

        // Work runs on the io scheduler and results are delivered on the main thread; the
        // subscription is kept so the task can dispose it.
        subscription = src.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<String>() {
                override fun onNext(filePath: String) {
                    onResult(filePath)
                }

                // Network errors are replaced by a RuntimeException carrying the formatted
                // no-network message; all other errors are passed through unchanged.
                override fun onError(e: Throwable) {
                    if (NetworkErrors.isNetworkError(e)) {
                        this@VideoTask.onError(RuntimeException(HtmlUtils.format<Any?>(ErrorMessages.NO_NETWORK)))
                    } else {
                        this@VideoTask.onError(e)
                    }
                }

                override fun onComplete() {
                    this@VideoTask.onComplete()
                }
            })
    }

    /**
     * A failure while deleting is only printed and never reaches the caller.
     */
    fun deleteVideoFile(context: Context) {
        try {
            val file = getVideoFile(context)
            if (file?.exists() == true) {
                file.delete()
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    private fun getVideoDir(context: Context): File {
        // mkdir creates a single directory level, so this relies on the cache parent already
        // existing.
        val dir: File = FileUtils.getDiskCacheDir(context, "videos")
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir
    }

    private fun downloadObservable(
        url: String, name: String, context: Context, progressListener: ProgressListener?
    ): Observable<String> {
        // The body blocks while it downloads; in execute it runs on the io thread because of
        // subscribeOn.
        return Observable.create<String> { emitter ->
            try {
                // A subscriber that has already disposed gets no emission and triggers no
                // download.
                if (emitter.isDisposed) {
                    return@create
                }
                // A malformed url throws URISyntaxException here, and the catch below turns it
                // into onError.
                val parsed = URI(url)
                val uri = URI(
                    parsed.scheme,
                    parsed.authority,
                    parsed.path,
                    null,  // Ignore the query part of the input url
                    parsed.fragment
                )
                val newUrl = uri.toString()
                val dir = getVideoDir(context)

                // The download uses the url exactly as given, query included; newUrl is only used
                // as the result when the download reports no path.
                val result = DownloadManager().download(parsed.toString(), dir, name, progressListener)
                val ex = result.error
                if (ex != null) {
                    emitter.onError(ex)
                } else {
                    var path = result.path
                    if (path.isNullOrEmpty()) path = newUrl
                    emitter.onNext(path)
                    emitter.onComplete()
                }
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }
    }

    private fun fetchAndDownload(
        frbUrl: String,
        name: String,
        context: Context,
        progressListener: ProgressListener?
    ): Observable<String> {
        return Observable.create<String> { emitter ->
            try {
                if (emitter.isDisposed) {
                    return@create
                }
                // The frbUrl is fetched with no extra headers, and its body must parse as a JSON
                // object or the catch emits the error.
                val json = JSONObject(HttpGetRequest(frbUrl, emptyMap()).execute().body)
                val res: String? = FbsResolver(json).resolve(frbUrl)
                if (!res.isNullOrEmpty()) {
                    emitter.onNext(res)
                    emitter.onComplete()
                } else {
                    // An empty resolution is treated as a failure, which lets execute fall back to
                    // dirUrl when that url is set.
                    emitter.onError(RuntimeException("FBS url is null or empty"))
                }
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }.flatMap { url ->
            downloadObservable(
                url,
                name,
                context,
                progressListener
            )
        }
    }

    companion object
}
