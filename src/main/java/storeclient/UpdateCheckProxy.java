/*
 * Client side of a binder call that returns an update version. It sends the interface token and a
 * null string argument, transacts code 1, rethrows any remote exception, and then reads a long.
 */
package storeclient;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class UpdateCheckProxy implements UpdateCheckService {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public long getUpdateVersion() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.jaldatia.bazaar.security.IUpdateCheckService");
            data.writeString(null);
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readLong();
        } finally {
            // The parcels are recycled in finally, so they return to the pool on success or
            // failure.
            reply.recycle();
            data.recycle();
        }
    }
}
