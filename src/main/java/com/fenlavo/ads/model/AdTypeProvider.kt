/*
 * Lets an object report which ad network it belongs to, as an AdNetwork value.
 */
package com.fenlavo.ads.model

interface AdTypeProvider {
    val adType: AdNetwork
}
