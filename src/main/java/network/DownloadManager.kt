package network

import progress.ProgressListener
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Downloads a file over HTTP into a folder. */
class DownloadManager {

    /** Where the file went, or why it didn't. */
    class Result(val path: String?, val error: Throwable?)

    /**
     * Downloads [url] to [name] in [dir], telling [listener] the bytes done so far. The file is
     * written under a temporary name and renamed at the end, so a broken download leaves no file.
     */
    fun download(url: String, dir: File, name: String, listener: ProgressListener?): Result {
        val file = File(dir, name)
        val part = File(dir, "$name.part")
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            try {
                val max = connection.contentLengthLong
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var current = 0L
                        while (true) {
                            val count = input.read(buffer)
                            if (count < 0) break
                            output.write(buffer, 0, count)
                            current += count
                            listener?.onProgress(current, max)
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            check(part.renameTo(file)) { "cannot keep $file" }
            Result(file.absolutePath, null)
        } catch (e: Throwable) {
            part.delete()
            Result(null, e)
        }
    }

    private companion object {
        const val TIMEOUT = 10000
    }
}
