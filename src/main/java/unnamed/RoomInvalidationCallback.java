/*
 * Defines a Binder interface with one call, onTablesInvalidated, which carries an array of table
 * names between processes. Stub is the receiving side: it unpacks incoming transaction 1 and calls
 * the implementation. Proxy is the sending side: it packs the array and issues that transaction
 * one-way. asInterface chooses between the two.
 */
package unnamed;

public interface RoomInvalidationCallback extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements RoomInvalidationCallback {
        private static final java.lang.String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationCallback";

        static final int TRANSACTION_onTablesInvalidated = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into a RoomInvalidationCallback,
         * generating a proxy if needed.
         */
        public static RoomInvalidationCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the Stub itself,
            // so calls stay direct; otherwise a Proxy sends them through transact.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof RoomInvalidationCallback))) {
                return ((RoomInvalidationCallback) iin);
            }
            return new RoomInvalidationCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, answered with this
                // interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onTablesInvalidated: {
                    // enforceInterface checks the token that Proxy writes with
                    // writeInterfaceToken, so a parcel meant for another interface is rejected
                    // before the array is read.
                    data.enforceInterface(descriptor);
                    java.lang.String[] _arg0;
                    _arg0 = data.createStringArray();
                    this.onTablesInvalidated(_arg0);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements RoomInvalidationCallback {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onTablesInvalidated(java.lang.String[] tables) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(tables);
                    // FLAG_ONEWAY with a null reply lets the caller return without waiting for the
                    // receiver. The parcel is recycled in finally even if transact throws.
                    mRemote.transact(Stub.TRANSACTION_onTablesInvalidated, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    void onTablesInvalidated(java.lang.String[] tables) throws android.os.RemoteException;
}
