package platform

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.dialog.MessageDialog

/**
 * Asks for [permission] on behalf of [fragment] (made with the fragment, before it is created):
 * granted at once when the app holds it, else after the system's question, which the
 * [Callback.rationale] explains first when the user has refused once.
 */
class PermissionRequester(private val permission: String, private val fragment: Fragment) {

    /**
     * rationale is shown only when the system reports that a rationale is due.
     */
    interface Callback {
        val rationale: String
        fun onResult(value: Boolean)
    }

    /**
     * Kept so that the launcher's result reaches the callback of the latest request.
     */
    private var callback: Callback? = null

    /**
     * Registered at construction, because a fragment accepts registrations only before it is
     * created.
     */
    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        callback?.onResult(it)
    }

    fun request(callback: Callback) {
        this.callback = callback
        val context = fragment.requireContext()
        when {
            // Already granted: the callback is answered synchronously, with no prompt.
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ->
                callback.onResult(true)
            // The system prompt follows only the dialog's positive button.
            fragment.shouldShowRequestPermissionRationale(permission) ->
                MessageDialog.Builder().setMessage(callback.rationale).setPositiveRes(android.R.string.ok)
                    .build().setCallback(object : MessageDialog.Callback() {
                        override fun onPositive(action: String, extra: Any?, input: String?) =
                            launcher.launch(permission)
                    }).show(fragment.activity)
            else -> launcher.launch(permission)
        }
    }
}
