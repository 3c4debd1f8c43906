/*
 * Function object that wraps a bound service IBinder as YandexAdvIdInterface through
 * Stub.asInterface.
 */
package com.yandex.metrica.identifiers.impl

import android.os.IBinder

internal object AdvIdBinderMapper : (IBinder) -> YandexAdvIdInterface {

    override fun invoke(binder: IBinder): YandexAdvIdInterface =
        YandexAdvIdInterface.Stub.asInterface(binder)

}
