/*
 * Binder interface that delivers an int code and an optional Bundle under the
 * android.support.v4.os.IResultReceiver descriptor. Stub receives transaction 1, unpacks it and
 * calls send, while Proxy packs the same fields in the same order and sends them through the
 * remote binder. asInterface chooses between a local object and a Proxy.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ResultCallback2 extends IInterface {
    void send(int i, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements ResultCallback2 {
        public Stub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        public static ResultCallback2 asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder in this process whose local interface is a ResultCallback2 is returned as
            // is, with no parcels. Anything else is wrapped in a Proxy, and null gives null.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ResultCallback2)) {
                return new Proxy(iBinder);
            }
            return (ResultCallback2) queryLocalInterface;
        }

        public static ResultCallback2 getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == 1598968902) {
                // This transaction only asks for the descriptor, which is written into the reply.
                parcel2.writeString("android.support.v4.os.IResultReceiver");
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel.enforceInterface("android.support.v4.os.IResultReceiver");
                // Reads the int first, then a flag where 0 means no Bundle; this order must match
                // Proxy.send.
                send(parcel.readInt(), parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ResultCallback2 {
            public static ResultCallback2 sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(int i, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    obtain.writeInt(i);
                    // The 1 or 0 flag tells onTransact whether a Bundle follows.
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // No reply parcel is passed. If transact returns false, the call goes to the
                    // default implementation when one is set; otherwise it is dropped.
                    if (!remote.transact(1, obtain, null, 1)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().send(i, bundle);
                        }
                    }
                } finally {
                    // Recycled in finally so the parcel is released even when transact throws.
                    obtain.recycle();
                }
            }
        }
    }
}
