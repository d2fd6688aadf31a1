/*
 * Server side of a one-method Binder service answering whether the user is logged in: asInterface
 * gives callers a local implementation or a proxy, and onTransact unpacks incoming calls and
 * delegates to isLoggedIn.
 */
package com.jaldatia.bazaar.security;

import storeclient.LoginCheckProxy;
import storeclient.LoginCheckService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ILoginCheckService$Stub extends Binder implements LoginCheckService {
    public static LoginCheckService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // When the binder lives in this process and implements the interface it is returned
        // directly, so calls skip parceling; otherwise a LoginCheckProxy wraps the remote binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.jaldatia.bazaar.security.ILoginCheckService");
        if (queryLocalInterface != null && (queryLocalInterface instanceof LoginCheckService)) {
            return (LoginCheckService) queryLocalInterface;
        }
        LoginCheckProxy proxy = new LoginCheckProxy();
        proxy.remote = iBinder;
        return proxy;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // Only codes from 1 to 16777215 must carry the descriptor token; the descriptor request
        // code below lies above that range and skips the check.
        if (code >= 1 && code <= 16777215) {
            parcel.enforceInterface("com.jaldatia.bazaar.security.ILoginCheckService");
        }
        if (code == 1598968902) {
            reply.writeString("com.jaldatia.bazaar.security.ILoginCheckService");
            return true;
        }
        if (code != 1) {
            return super.onTransact(code, parcel, reply, flags);
        }
        boolean loggedIn = isLoggedIn();
        // The no-exception header must precede the result, and the boolean travels as an int: true
        // becomes 1, false 0.
        reply.writeNoException();
        reply.writeInt(loggedIn ? 1 : 0);
        return true;
    }
}
