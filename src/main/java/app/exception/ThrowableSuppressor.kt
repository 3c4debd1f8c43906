/*
 * Adapts ExceptionSuppressor by attaching the second throwable to the first as a suppressed
 * exception.
 */
package app.exception

import errors.ExceptionSuppressor

class ThrowableSuppressor : ExceptionSuppressor() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
