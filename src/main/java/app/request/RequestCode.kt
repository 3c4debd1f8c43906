package app.request

import app.imagepicker.ThresholdCounter

/**
 * Passes the request code straight to ThresholdCounter with no extra state.
 */
class RequestCode(
    requestCode: Int
) : ThresholdCounter(requestCode)
