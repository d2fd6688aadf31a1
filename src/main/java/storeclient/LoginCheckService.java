/*
 * Binder interface with one remote call that reports a logged-in flag.
 */
package storeclient;

import android.os.IInterface;
import android.os.RemoteException;

public interface LoginCheckService extends IInterface {
    boolean isLoggedIn() throws RemoteException;
}
