package app.root.detection

import android.content.Context
import android.content.pm.PackageManager
import app.cipher.Cipher

/**
 * The device checks the app's controller holds, and whether another app is installed.
 */
class RootDetector(private val context: Context, private val cipher: Cipher) {

    companion object {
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
