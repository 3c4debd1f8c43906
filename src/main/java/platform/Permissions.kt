package platform

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * The run-time permissions of the app's jobs: reading the images the user imports, which
 * Android asks for until Android 13 only.
 */
class Permissions(private val context: Context) {

    /** Whether the job that asks with [requestCode] must get the storage permission first. */
    fun needsPermission(requestCode: Int): Boolean =
        Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 && ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
}
