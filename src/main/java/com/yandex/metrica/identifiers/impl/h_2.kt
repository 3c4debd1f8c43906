/*
 * Looks up a provider by name among three default keys and calls its a(context), then a(). It
 * returns null for an unknown name or a null step.
 */
package com.yandex.metrica.identifiers.impl

import android.content.Context
import android.os.Bundle

internal class h_2(
    private val providers: Map<String, i_2> = mapOf(
        "google" to k_2(),
        "huawei" to r_2(),
        "yandex" to o_2(),
    )
) {

    fun a(context: Context, providerName: String): Bundle? =
        providers[providerName]?.a(context)?.a()
}
