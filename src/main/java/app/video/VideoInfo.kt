package app.video

/**
 * Source of a video: a direct directory url and/or an frb url, plus file names.
 */
interface VideoInfo {
    val dirUrl: String?
    val files: List<String>?
    val frbUrl: String?

    // Empty when there are no files, or when neither source url is set
    fun isEmpty(): Boolean =
        files.isNullOrEmpty() || (dirUrl.isNullOrEmpty() && frbUrl.isNullOrEmpty())

    open class VideoItem(
        val label: CharSequence,
        val fileName: String,
        private val dirUrlPattern: String?,
        private val frbUrlPattern: String?
    ) {

        // "{FILE}" in the url is replaced by the file name
        val dirUrl: String?
            get() = dirUrlPattern?.replace("{FILE}", fileName)

        // For example a pattern "x/{FILE}" with file name "a.mp4" gives "x/a.mp4"; a null pattern
        // stays null.
        val frbUrl: String?
            get() = frbUrlPattern?.replace("{FILE}", fileName)

        // Checks the raw urls, before "{FILE}" is replaced
        fun isEmpty(): Boolean {
            // True when the file name is empty or neither pattern is set, as in VideoInfo.isEmpty.
            return fileName.isEmpty() ||
                    (dirUrlPattern.isNullOrEmpty() && frbUrlPattern.isNullOrEmpty())
        }
    }
}
