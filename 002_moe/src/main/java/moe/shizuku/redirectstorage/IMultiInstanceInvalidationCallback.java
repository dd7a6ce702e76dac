/*
 * Binder interface for one-way calls that pass arrays of table names. Proxy writes the interface
 * token and then the names. It sends the parcel as transaction 1 and returns without a reply. Any
 * receiving Stub must read in the same order.
 */
package moe.shizuku.redirectstorage;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IMultiInstanceInvalidationCallback
  extends IInterface
{
  public abstract void onInvalidation(String[] paramArrayOfString)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IMultiInstanceInvalidationCallback
  {
    public static final int DEFAULT_IMPL;

    static
    {
      DEFAULT_IMPL = 0;
    }

    public static final class Proxy
      implements IMultiInstanceInvalidationCallback
    {
      public final IBinder mRemote;

      public Proxy(IBinder binder)
      {
        this.mRemote = binder;
      }

      @Override
      public final void onInvalidation(String[] tables)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
          data.writeStringArray(tables);
          // one-way transaction, no reply parcel
          if (!this.mRemote.transact(1, data, null, 1)) {
            int defaultImpl = Stub.DEFAULT_IMPL;
          }
        }
        finally
        {
          // The parcel is recycled in finally, so it returns to the pool even when transact
          // throws.
          data.recycle();
        }
      }

      @Override
      public final IBinder asBinder()
      {
        return this.mRemote;
      }
    }
  }
}
