package util

import android.content.Intent
import core.App

/**
 * Hands text to the apps that can send it.
 */
object ShareHelper {

    /** Opens the share chooser for [text], titled with the string [titleRes]. */
    @JvmStatic
    fun share(text: String, titleRes: Int) {
        val context = App.instance.context
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(send, context.getString(titleRes))
        // NEW_TASK is needed because this context may not be an activity.
        context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

}
