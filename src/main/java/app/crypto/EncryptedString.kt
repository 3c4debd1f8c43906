package app.crypto

import app.imagepicker.DataUtils

/**
 * A hidden string. It stays hidden: the cipher has no working decoder, so [decryptValue] gives
 * null.
 */
abstract class EncryptedString {

    abstract fun getEncryptedValue(): String

    /**
     * Decrypts through the shared DataUtils instance on every call; no result is cached.
     */
    fun decryptValue(): String? = DataUtils.getInstance().encryption.appAES.decrypt(getEncryptedValue())
}
