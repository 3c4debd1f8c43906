/*
 * Lets subclasses supply a random source and attach suppressed exceptions, looking up
 * Throwable.addSuppressed by reflection a single time.
 */
package errors

import java.lang.reflect.Method
import random.RandomSource
import random.ThreadRandomHolder

/**
 * Base class which allows subclasses to control exception suppression.
 */
open class ExceptionSuppressor {

    /**
     * Returns a fresh instance on each call, and subclasses may override it.
     */
    open fun defaultRandom(): RandomSource = ThreadRandomHolder()

    /**
     * Adds an exception which will be suppressed by this exception.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found no such method, the call does nothing instead of failing.
        val addSuppressedMethod = ThrowableMethodCache.addSuppressedMethod ?: return
        addSuppressedMethod.invoke(cause, exception)
    }

    /**
     * The object's init runs on first access, so the reflective lookup happens once and is reused
     * afterwards.
     */
    private object ThrowableMethodCache {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods

            addSuppressedMethod = methods.find { method ->
                method.name == "addSuppressed" &&
                        method.parameterTypes.single() == Throwable::class.java
            }

            getSuppressedMethod = methods.find { method ->
                method.name == "getSuppressed"
            }
        }
    }
}
