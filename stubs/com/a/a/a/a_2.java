// Stand-in for the Play in-app billing service interface (not served here), under the obfuscated names the app uses.
package com.a.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {

    /** Owned purchases of the given type. */
    Bundle a(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** Details of the SKUs listed under "ITEM_ID_LIST". */
    Bundle a(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /** A buy intent for the SKU. */
    Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    public static abstract class a_3 extends Binder implements a_2 {

        /** In-process only: the binder itself when it is an a_2, otherwise null. */
        public static a_2 a(IBinder binder) {
            // Only an in-process a_2 is returned, where the AIDL asInterface wraps a remote binder
            // in a proxy.
            if (binder instanceof a_2) {
                return (a_2) binder;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
