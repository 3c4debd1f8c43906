package network

import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** What the network's failures look like. */
object NetworkErrors {

    /** True when [error] says the server could not be reached (no network, no route, time-out). */
    @JvmStatic
    fun isNetworkError(error: Throwable): Boolean =
        error is UnknownHostException || error is SocketException || error is SocketTimeoutException
}
