/*
 * Stand-in for Google Mobile Ads' AdMob adapter class (com.google.ads.mediation.admob), which the
 * app names only as the key of its request extras. See com/google/android/gms/ads/MobileAds.kt.
 */
package com.google.ads.mediation.admob

class AdMobAdapter
