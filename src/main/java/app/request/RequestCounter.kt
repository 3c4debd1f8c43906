package app.request

import app.imagepicker.ThresholdCounter

/**
 * Passes the request count straight to ThresholdCounter with no extra state.
 */
class RequestCounter(
    requestCount: Int
) : ThresholdCounter(requestCount)
