/*
 * Receiving side of the androidx.room.IMultiInstanceInvalidationService binder interface: each
 * transaction is unpacked and handed to this object cast as MultiInstanceInvalidationService.b.
 * Code 1 passes a callback and a name to registerCallback and replies with the int it returns.
 * Code 2 removes a callback from 捏尾巴 and its client id from 没收桌子. Code 3 passes a client id and a
 * table name array to broadcastInvalidation. Because of these casts, the stub must be that
 * subclass for codes 1 to 3 to work.
 */
package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.room.MultiInstanceInvalidationService;

public abstract class MultiInstanceInvalidationStub extends Binder implements IInterface {
   public MultiInstanceInvalidationStub() {
      // Codes 1 to 3 check each transaction against this same descriptor, and the interface query
      // code reports it back.
      this.attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
   }

   @Override
   public final IBinder asBinder() {
      return this;
   }

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      IMultiInstanceInvalidationCallback callback = null;
      if (code != 1) {
         if (code != 2) {
            if (code != 3) {
               // Code 1598968902 is answered by writing the descriptor string. Any other code not
               // listed here falls through to Binder's default handling.
               if (code != 1598968902) {
                  return super.onTransact(code, data, reply, flags);
               }

               reply.writeString("androidx.room.IMultiInstanceInvalidationService");
               return true;
            }

            // Code 3 reads a client id and then a table array, and writes nothing to the reply.
            data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
            int clientId = data.readInt();
            String[] tables = data.createStringArray();
            ((MultiInstanceInvalidationService.b) this).broadcastInvalidation(clientId, tables);
            return true;
         }

         data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
         IBinder binder = data.readStrongBinder();
         // A binder from the same process is used directly through its local interface, while any
         // other binder is wrapped in a Proxy. A null binder leaves the callback null.
         if (binder != null) {
            IInterface local = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
            if (local != null && local instanceof IMultiInstanceInvalidationCallback) {
               callback = (IMultiInstanceInvalidationCallback)local;
            } else {
               callback = new IMultiInstanceInvalidationCallback.Stub.Proxy(binder);
            }
         }

         // Fields are read in the order the caller wrote them: the callback binder first, then the
         // client id.
         int clientId = data.readInt();
         MultiInstanceInvalidationService.b service = (MultiInstanceInvalidationService.b)this;
         // Both collections change under one lock on 捏尾巴, so no other holder of that lock sees the
         // callback removed while its id is still present.
         synchronized(service.this$0.捏尾巴) {
            service.this$0.捏尾巴.unregister(callback);
            service.this$0.没收桌子.remove(Integer.valueOf(clientId));
         }

         reply.writeNoException();
         return true;
      }

      data.enforceInterface("androidx.room.IMultiInstanceInvalidationService");
      IBinder binder = data.readStrongBinder();
      if (binder != null) {
         IInterface local = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
         if (local != null && local instanceof IMultiInstanceInvalidationCallback) {
            callback = (IMultiInstanceInvalidationCallback)local;
         } else {
            callback = new IMultiInstanceInvalidationCallback.Stub.Proxy(binder);
         }
      }

      String name = data.readString();
      // The returned id is written after the no-exception marker, so the caller reads the marker
      // first and the id second.
      int clientId = ((MultiInstanceInvalidationService.b) this).registerCallback(callback, name);
      reply.writeNoException();
      reply.writeInt(clientId);
      return true;
   }
}
