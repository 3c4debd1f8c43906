/*
 * Function object that turns a bound service IBinder into an OpenDeviceIdentifierService through
 * Stub.asInterface.
 */
package com.yandex.metrica.identifiers.impl

import android.os.IBinder

internal object OpenDeviceBinderMapper : (IBinder) -> OpenDeviceIdentifierService {
    override fun invoke(binder: IBinder): OpenDeviceIdentifierService =
        OpenDeviceIdentifierService.Stub.asInterface(binder)
}
