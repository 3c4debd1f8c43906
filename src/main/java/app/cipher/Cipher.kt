package app.cipher

/**
 * The cipher of the app's encrypted configs and strings. Those stay hidden (README.md): there
 * is no working decoder, so [decrypt] gives null and an encrypted config simply stays unloaded.
 */
class Cipher {
    /**
     * The input is ignored, so callers get null for every string.
     */
    fun decrypt(data: String?): String? = null
}
