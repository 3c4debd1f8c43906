package base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.dialog.MessageDialog
import com.lorsalin.Motivator.R

/**
 * Base of the app's fragments: shows the given layout and builds the error dialog.
 */
open class BaseFragment(@LayoutRes contentLayoutId: Int = 0) : Fragment(contentLayoutId) {

    /**
     * The same dialog as the activity's; getString needs the fragment attached.
     */
    fun createErrorDialog(error: Throwable?): MessageDialog =
        BaseActivity.messageDialog(getString(R.string.error_title), BaseActivity.errorText(error))
}
