package app.root.detection

import android.content.Context
import android.content.pm.PackageManager
import app.cipher.Cipher
import core.App
import java.io.File

/**
 * The device checks the app's controller holds, and whether another app is installed.
 */
class RootDetector(private val context: Context, private val cipher: Cipher) {

    /** The remote settings ask to check the device and it is rooted (an su binary is there). */
    fun isBlocked(): Boolean =
        App.controller().configProvider.isCheckCrackers && SU_PATHS.any { File(it).exists() }

    /**
     * Only these three su paths are checked; an su binary anywhere else goes unnoticed.
     */
    companion object {
        private val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su")

        @JvmStatic
        fun isPackageInstalled(context: Context, packageName: String?): Boolean =
            !packageName.isNullOrEmpty() && try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
    }
}
