/*
 * Server side of a one-method Binder service reporting an update version: asInterface returns the
 * local object or wraps a remote binder in UpdateCheckProxy, and onTransact serves code 1 by
 * calling getUpdateVersion and replying with a long.
 */
package com.jaldatia.bazaar.security;

import storeclient.UpdateCheckProxy;
import storeclient.UpdateCheckService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IUpdateCheckService$Stub extends Binder implements UpdateCheckService {
    public static UpdateCheckService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.jaldatia.bazaar.security.IUpdateCheckService");
        if (queryLocalInterface != null && (queryLocalInterface instanceof UpdateCheckService)) {
            return (UpdateCheckService) queryLocalInterface;
        }
        UpdateCheckProxy proxy = new UpdateCheckProxy();
        proxy.remote = iBinder;
        return proxy;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // Codes from 1 to 16777215 must carry this descriptor; the descriptor request code lies
        // above that range and is answered without a token check.
        if (code >= 1 && code <= 16777215) {
            parcel.enforceInterface("com.jaldatia.bazaar.security.IUpdateCheckService");
        }
        if (code == 1598968902) {
            reply.writeString("com.jaldatia.bazaar.security.IUpdateCheckService");
            return true;
        }
        if (code != 1) {
            return super.onTransact(code, parcel, reply, flags);
        }
        // The request carries one string argument; it is read and discarded so the parcel is
        // consumed, and getUpdateVersion is called without it.
        parcel.readString();
        long version = getUpdateVersion();
        reply.writeNoException();
        reply.writeLong(version);
        return true;
    }
}
