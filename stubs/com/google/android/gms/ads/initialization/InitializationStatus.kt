/*
 * Stand-in for Google Mobile Ads' start-up types (package com.google.android.gms.ads.initialization):
 * only the members the app calls. See MobileAds.kt.
 */
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
