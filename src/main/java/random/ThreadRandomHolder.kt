/*
 * Reads its Random from storage on every access, casting the stored value each time.
 */
package random

import java.util.Random

class ThreadRandomHolder : RandomBase() {
    private val storage = RandomStorage()

    override val random: Random
        get() = storage.get() as Random
}
