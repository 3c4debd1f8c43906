package base

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.dialog.MessageDialog
import com.lorsalin.Motivator.R
import tracking.AppTracker

/**
 * Base of the app's screens: keeps the current-activity tracker registered, calls [onInitialize]
 * once the activity is created, and builds its error and message dialogs.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, so the tracker sees this activity being created.
        AppTracker.getInstance()
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so subclasses find the activity created and state restored.
        onInitialize()
    }

    /** Runs at the end of [onCreate]; subclasses start observing their view models here. */
    protected open fun onInitialize() {}

    fun createMessageDialog(title: String?, message: String?): MessageDialog = messageDialog(title, message)

    fun createErrorDialog(error: Throwable?): MessageDialog =
        createMessageDialog(getString(R.string.error_title), errorText(error))

    fun errorDialog(error: Throwable?): MessageDialog = createErrorDialog(error)

    /** Shows the error on this screen. */
    fun showError(error: Throwable?) {
        // Builds and shows the dialog; nothing here waits for its dismissal.
        createErrorDialog(error).show(this)
    }

    fun setDisplayHomeAsUp(enabled: Boolean) {
        // Without an action bar this does nothing.
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    fun logEvent(name: String) {
        // Logged at info level, tagged with the subclass's simple name.
        Log.i(javaClass.simpleName, name)
    }

    companion object {

        /** A dialog with a title, the message in its text field, and an OK button. */
        @JvmStatic
        fun messageDialog(title: String?, message: String?): MessageDialog =
            MessageDialog.Builder().setTitle(title).setMessage(message).setPositiveRes(android.R.string.ok).build()

        @JvmStatic
        fun errorText(error: Throwable?): String = error?.message ?: error?.toString().orEmpty()
    }
}
