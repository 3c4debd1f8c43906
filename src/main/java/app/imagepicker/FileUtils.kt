package app.imagepicker

import android.content.Context
import java.io.File

object FileUtils {

    /** The folder [name] in the app's cache. */
    @JvmStatic
    fun getDiskCacheDir(context: Context, name: String): File = File(context.cacheDir, name)
}
