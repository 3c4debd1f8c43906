/*
 * Callback interface that is handed an AdsError to react to.
 */
package com.fenlavo.ads.model

interface AdsErrorListener {
    fun onError(error: AdsError)
}
