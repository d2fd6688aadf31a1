/*
 * Binder interface whose single call returns a long update version and may throw RemoteException.
 */
package storeclient;

import android.os.IInterface;
import android.os.RemoteException;

public interface UpdateCheckService extends IInterface {
    long getUpdateVersion() throws RemoteException;
}
