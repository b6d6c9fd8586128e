/*
 * Binder stub for the IUnusedAppRestrictionsBackportService descriptor. onTransact checks the
 * descriptor on ordinary calls and answers descriptor queries. For call code 1 it reads a callback
 * binder and, when one is present, calls this$0.a() through the
 * UnusedAppRestrictionsBackportService$a subclass.
 */
package obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.content.UnusedAppRestrictionsBackportService$a;

public abstract class UnusedAppRestrictionsStub extends Binder implements IInterface {
    public UnusedAppRestrictionsStub() {
        // Registering under the descriptor lets an in-process queryLocalInterface return this
        // object instead of a proxy.
        attachInterface(this, "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Only codes in the ordinary call range must carry the descriptor header; other codes skip
        // the check.
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
        }
        if (i == 1598968902) {
            parcel2.writeString("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
            return true;
        }
        if (i != 1) {
            return super.onTransact(i, parcel, parcel2, i2);
        }
        IBinder binder = parcel.readStrongBinder();
        IUnusedAppRestrictionsBackportCallback callback;
        if (binder == null) {
            callback = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback");
            callback = (localInterface == null || !(localInterface instanceof IUnusedAppRestrictionsBackportCallback)) ? new CallbackProxy(binder) : (IUnusedAppRestrictionsBackportCallback) localInterface;
        }
        // Every concrete subclass must be UnusedAppRestrictionsBackportService$a, or code 1 fails
        // here with ClassCastException; the callback is not passed on, and code 1 reports handled
        // either way.
        UnusedAppRestrictionsBackportService$a service = (UnusedAppRestrictionsBackportService$a) this;
        if (callback != null) {
            service.this$0.a();
        }
        return true;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
