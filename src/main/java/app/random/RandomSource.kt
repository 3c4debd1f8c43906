/*
 * Gives RandomBase the calling thread's own ThreadLocalRandom instead of one shared Random.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomBase

class RandomSource : RandomBase() {
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
