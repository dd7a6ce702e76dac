/*
 * Binder listener whose Stub registers under the IFileCalculatorListener descriptor and decodes
 * incoming calls. An interface query is answered with the descriptor. Call code 1 checks the
 * descriptor, reads an optional ParcelData and passes its items, or null, to onResult. Any other
 * code goes to the default Binder handling.
 */
package moe.shizuku.redirectstorage;

/**
 * Binder interface with one call, code 1, which delivers an optional ParcelData result.
 */
public interface FileCalculatorListener extends android.os.IInterface {

    public static abstract class Stub extends android.os.Binder implements moe.shizuku.redirectstorage.FileCalculatorListener {

        public Stub() {
            // attachInterface lets a same-process lookup by this descriptor return this object
            // directly instead of a proxy.
            this.attachInterface(this, "moe.shizuku.redirectstorage.IFileCalculatorListener");
        }

        @Override
        public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("moe.shizuku.redirectstorage.IFileCalculatorListener");
                    return true;
                }
                case 1: {
                    data.enforceInterface("moe.shizuku.redirectstorage.IFileCalculatorListener");
                    moe.shizuku.redirectstorage.utils.ParcelData _arg0;
                    // A leading 0 marks a null argument. Any other value means a ParcelData
                    // follows.
                    if ((0 != data.readInt())) {
                        _arg0 = moe.shizuku.redirectstorage.utils.ParcelData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // Dispatch casts this to FileCalculatorListenerImpl, so any Stub subclass of
                    // another type throws ClassCastException on code 1.
                    FileCalculatorListenerImpl listener = (FileCalculatorListenerImpl) this;
                    if (_arg0 != null) {
                        listener.onResult(_arg0.items);
                    } else {
                        listener.onResult(null);
                    }
                    // Nothing is written to reply; returning true only marks the call as handled.
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public final android.os.IBinder asBinder() {
            return this;
        }
    }
}
