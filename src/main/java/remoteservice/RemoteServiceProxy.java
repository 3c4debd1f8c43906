/*
 * Binder proxy base for one fixed interface descriptor. Subclasses build a request with
 * createRequestParcel, fill it, and pass it to transact, which sends call code 1 with flags 0 and
 * hands back the reply for reading.
 */
package remoteservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy implements IInterface {

    private final IBinder binder;
    private final String interfaceDescriptor;

    protected final Parcel createRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(interfaceDescriptor);
        return parcel;
    }

    /**
     * Consumes data, which the finally block recycles on every path. The reply is recycled only if
     * a RuntimeException escapes, so on success the caller owns it and must recycle it.
     * readException rethrows any exception the remote side wrote.
     */
    protected final Parcel transact(Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(1, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

    protected RemoteServiceProxy(IBinder impl) {
        this.binder = impl;
        interfaceDescriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

}
