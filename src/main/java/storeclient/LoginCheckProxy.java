/*
 * Client side of a binder call that asks whether the user is logged in. It writes the interface
 * token, transacts code 1, rethrows any remote exception, and reads an int, where nonzero means
 * true.
 */
package storeclient;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class LoginCheckProxy implements LoginCheckService {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean isLoggedIn() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.jaldatia.bazaar.security.ILoginCheckService");
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
