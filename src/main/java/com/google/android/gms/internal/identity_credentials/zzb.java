/*
 * Binder base that checks the interface token on ordinary call codes and hands each transaction
 * not handled by Binder to U; g0 checks that a request parcel was read to its end.
 */
package com.google.android.gms.internal.identity_credentials;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzb extends Binder implements IInterface {
    /**
     * Unread bytes mean the reader and writer disagree on the parcel layout, so a positive count
     * raises BadParcelableException carrying that count, while zero returns quietly.
     */
    public static void g0(Parcel parcel) {
        int dataAvail = parcel.dataAvail();
        if (dataAvail <= 0) {
            return;
        }
        throw new BadParcelableException(strings.StringHelper.concat(dataAvail, "Parcel data not fully consumed, unread size: "));
    }

    public boolean U(Parcel parcel, int code) {
        throw null;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        boolean onTransact;
        // Codes above LAST_CALL_TRANSACTION go to Binder's own handling first; lower codes must
        // carry the interface token.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            onTransact = super.onTransact(code, parcel, reply, flags);
        } else {
            // enforceInterface throws a SecurityException when the caller's token differs, so such
            // calls never reach U.
            parcel.enforceInterface(getInterfaceDescriptor());
            onTransact = false;
        }
        if (onTransact) {
            return true;
        }
        return U(parcel, code);
    }
}
