/*
 * Parcelable channel for passing a result code and bundle between processes: one side writes it
 * into a parcel and the other reads it back and calls sendResult. Writing creates a local stub
 * binder when no receiver exists yet, so results sent through that binder reach onReceiveResult on
 * the writing side's instance. Reading rebuilds the receiver from the binder, using the local
 * interface when the binder belongs to this process and a proxy from IResultReceiver.Stub
 * otherwise.
 */
package app.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {

        @Override
        public ResultReceiver createFromParcel(Parcel source) {
            return new ResultReceiver(source);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    public IResultReceiver receiver;

    public void onReceiveResult(int resultCode, Bundle resultData){}

    /**
     * Does nothing when no binder was read from the parcel; a RemoteException from a dead peer is
     * dropped silently.
     */
    public final void sendResult(int resultCode, Bundle resultData){
        if(receiver != null){
            try {
                receiver.send(resultCode, resultData);
            } catch (RemoteException ignored) {}
        }
    }
    public ResultReceiver(Parcel parcel){
        IBinder ibinder = parcel.readStrongBinder();
        IResultReceiver iInterface;
        if(ibinder == null){
            iInterface = null;
        }else{
            // A same-process binder returns its own local object here, so calls skip the proxy and
            // go straight to the stub.
            IInterface iInterface1 = ibinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (iInterface1 != null && iInterface1 instanceof IResultReceiver){
                iInterface = (IResultReceiver) iInterface1;
            }else
                iInterface = IResultReceiver.Stub.asInterface(ibinder);
        }

        receiver = iInterface;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel parcel, int flag) {
        // Synchronized so that concurrent writes on one instance share a single stub; later writes
        // reuse the same binder instead of making a new one.
        if(receiver == null){
            receiver = new ResultReceiverStub();
        }
        parcel.writeStrongBinder(receiver.asBinder());
    }

    // Local binder that hands incoming results to onReceiveResult.
    public final class ResultReceiverStub extends IResultReceiver.Stub {

        @Override
        public final void send(int resultCode, Bundle resultData) {
            ResultReceiver.this.onReceiveResult(resultCode, resultData);
        }
    }
}
