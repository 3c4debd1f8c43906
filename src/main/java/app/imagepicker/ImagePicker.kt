package app.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import tasks.BackgroundJob
import java.io.File

/**
 * Imports images through the system's picker: [launchPicker] opens it, [onActivityResult] takes
 * its answer, copies each picked image into the app's files (folder [folder]) off the main thread
 * and hands the copies' paths to the [callback].
 */
class ImagePicker(
    private val context: Context, private val folder: String, private val callback: PickerCallback
) {

    interface PickerCallback {
        fun onSuccess(requestCode: Int, paths: List<String>)

        /** The name of the copies, or null for a new one. */
        fun getFileName(requestCode: Int): String?

        fun onError(requestCode: Int, e: Throwable?)
    }

    /**
     * The calling fragment has to pass its own onActivityResult on to this class.
     */
    @Suppress("DEPRECATION")
    fun launchPicker(fragment: Fragment, multiple: Boolean) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        fragment.startActivityForResult(intent, REQUEST_CODE)
    }

    /** A cancelled pick, or the answer to another request, does nothing. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return
        // Several picks arrive as clip data and a single pick as the intent's data. With neither,
        // the list is empty and onSuccess gets no paths.
        val uris = data.clipData?.let { clip -> List(clip.itemCount) { clip.getItemAt(it).uri } }
            ?: listOfNotNull(data.data)
        // One name serves the whole pick, and each copy adds its index: image_<time>_0,
        // image_<time>_1.
        val name = callback.getFileName(requestCode) ?: "image_${System.currentTimeMillis()}"
        object : BackgroundJob<Result<List<String>>>() {
            /**
             * Errors are caught in the background and reach onError through onResult instead of
             * being thrown.
             */
            override fun doInBackground() = runCatching {
                // One failed copy fails the whole result, and copies already written stay on disk.
                uris.mapIndexed { i, uri -> copy(uri, "${name}_$i") }
            }

            override fun onResult(result: Result<List<String>>) {
                result.onSuccess { callback.onSuccess(requestCode, it) }
                    .onFailure { callback.onError(requestCode, it) }
            }
        }.execute()
    }

    private fun copy(uri: Uri, name: String): String {
        // A file with the same name in the folder is overwritten.
        val file = File(File(context.filesDir, folder).apply { mkdirs() }, name)
        // A null stream from the resolver throws here and ends in onError.
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file.path
    }

    private companion object {
        /**
         * onActivityResult ignores answers with any other request code.
         */
        const val REQUEST_CODE = 0x1a
    }
}
