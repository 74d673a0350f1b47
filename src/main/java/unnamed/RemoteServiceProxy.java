/*
 * Helps a client call a Binder service. newRequestParcel starts a request headed by the interface
 * descriptor, the caller writes the arguments, and transact sends it under a transaction code and
 * rethrows any exception the reply carries.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteServiceProxy  implements IInterface {

    public final IBinder remote;
    public final String descriptor;

    public RemoteServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public final void transact(int code, Parcel request) throws RemoteException {
        Parcel parcel = Parcel.obtain();

        try {
            this.remote.transact(code, request, parcel, 0);
            parcel.readException();
        } finally {
            // Both parcels are recycled even on failure, so the caller must not reuse the request
            // after transact.
            request.recycle();
            parcel.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }
}
