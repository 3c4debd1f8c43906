/*
 * Exposes a shared random source from RandomProvider and a DEFAULT instance that forwards every
 * call to it.
 */
package random

import errors.RandomProvider
import java.io.Serializable

abstract class RandomSource {
    companion object {
        val DEFAULT: RandomSource = DefaultRandomSource()
        val shared: RandomSource
            get() = SHARED
        /**
         * Initialized after DEFAULT, which works because DefaultRandomSource reads shared only
         * inside its methods.
         */
        private val SHARED: RandomSource = RandomProvider.instance.defaultRandom()
    }

    abstract fun nextInt(): Int
    abstract fun nextIntBounded(max: Int): Int

    class DefaultRandomSource internal constructor() : RandomSource(), Serializable {
        override fun nextInt(): Int {
            return shared.nextInt()
        }

        override fun nextIntBounded(max: Int): Int {
            return shared.nextIntBounded(max)
        }
    }
}
