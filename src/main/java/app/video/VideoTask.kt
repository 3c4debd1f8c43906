package app.video

import android.content.Context
import app.imagepicker.FileUtils
import app.imagepicker.HtmlUtils
import app.video.VideoInfo.VideoItem
import b9.g_2
import network.BillingManager
import network.DownloadManager
import network.ErrorMessages
import network.HttpRequest
import progress.ProgressListener
import resolver.FbsResolver
import task.BaseTask
import java.io.File
import java.net.URI

class VideoTask : BaseTask<String>() {
    private var appContext: Context? = null
    private var video: VideoItem? = null

    fun getVideoFile(context: Context): File? {
        val video = video ?: return null
        val dir = getVideoDir(context)
        return File(dir, video.fileName)
    }

    fun setVideo(context: Context, video: VideoItem) {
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
        // Requires setVideo to have been called with a non-empty item, which execute relies on for
        // its non-null assertions.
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
        val context = appContext!!
        val video = video!!
        val frbUrl = video.frbUrl
        val dirUrl = video.dirUrl
        val fileName = video.fileName
        val file = getVideoFile(context)
        // An already downloaded file is reused and no network request is made.
        val mediaFile = file?.exists() == true
        val src: g_2<String> = if (mediaFile) {
            g_2.v(file!!.absolutePath)
        } else if (!frbUrl.isNullOrEmpty()) {
            val task: g_2<String> = fetchAndDownload(frbUrl, fileName, context, listener)
            // When both urls are set, the direct download is the fallback used if the frb path
            // fails.
            if (dirUrl.isNullOrEmpty()) task else task.A( // Try to fetch directly from actual url
                downloadObservable(dirUrl, fileName, context, listener)
            )
        } else if (!dirUrl.isNullOrEmpty()) {
            // if empty file and empty frb url then try to fetch video from dir url
            downloadObservable(dirUrl, fileName, context, listener)
        } else {
            g_2.m(Exception("Video is temporary unavailable"))
        }

        // Work runs on the scheduler from t9 and results are delivered on the one from d9; the
        // subscription is kept so the task can dispose it.
        subscription = src.G(t9.a_2.b())
            .x(d9.a_2.a())
            .H(object : r9.a_2<String>() {
                override fun c(filePath: String) {
                    onSuccess(filePath)
                }

                override fun a(e: Throwable) {
                    // Network errors are replaced by a readable message; other errors pass through
                    // unchanged.
                    if (BillingManager.isNetworkError(e)) {
                        onFailure(RuntimeException(HtmlUtils.format<Any?>(ErrorMessages.NO_NETWORK)))
                    } else {
                        onFailure(e)
                    }
                }

                override fun onComplete() {
                    onFinished()
                }
            })
    }

    fun deleteVideoFile(context: Context) {
        try {
            val file = getVideoFile(context)
            if (file?.exists() == true) {
                // Failure to delete is ignored, so the cached file may remain.
                file.delete()
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    private fun getVideoDir(context: Context): File {
        val dir: File = FileUtils.getDiskCacheDir(context, "videos")
        if (!dir.exists()) {
            // mkdir creates only the last directory level, and its result is not checked.
            dir.mkdir()
        }
        return dir
    }

    private fun downloadObservable(
        url: String, name: String, context: Context, progressListener: ProgressListener?
    ): g_2<String> {
        return g_2.g<String> { emitter ->
            try {
                // Skips all work when the subscriber has already gone.
                if (emitter.isDisposed) {
                    return@g
                }
                // The query is dropped only from the fallback path reported when the download
                // gives no path; the download itself uses the full url.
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

                val r = DownloadManager().download(parsed.toString(), dir, name, progressListener)
                val ex = r.error
                if (ex != null) {
                    emitter.a(ex)
                } else {
                    var path = r.path
                    // An empty path from the download falls back to the url without its query.
                    if (path.isNullOrEmpty()) path = newUrl
                    emitter.c(path)
                    emitter.onComplete()
                }
            } catch (e: Throwable) {
                emitter.a(e)
            }
        }
    }

    private fun fetchAndDownload(
        frbUrl: String,
        name: String,
        context: Context,
        progressListener: ProgressListener?
    ): g_2<String> {
        return g_2.g<String> { emitter ->
            try {
                if (emitter.isDisposed) {
                    return@g
                }
                val request = HttpRequest.getInstance().request(frbUrl, "GET")
                val json = request.jsonObject
                // The frb url is fetched as JSON and resolved to the actual file url, which is
                // then downloaded; an empty result fails the chain.
                val res: String? = FbsResolver(json).resolve(frbUrl)
                if (!res.isNullOrEmpty()) {
                    emitter.c(res)
                    emitter.onComplete()
                } else {
                    emitter.a(RuntimeException("FBS url is null or empty"))
                }
            } catch (e: Throwable) {
                emitter.a(e)
            }
        }.p { url ->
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
