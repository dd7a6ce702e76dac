/*
 * A Process whose calls all go over a binder to a RemoteProcess, and which can itself be sent in a
 * Parcel as that binder. Each Process method forwards to remote and rethrows RemoteException as
 * RuntimeException. Only the constructor taking a RemoteProcess links to binder death and joins
 * the static instances set; an object rebuilt from a Parcel does neither.
 */
package moe.shizuku.redirectstorage;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.ArraySet;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;

public final class RemoteProcess2 extends Process implements Parcelable {
   /**
    * Synchronized wrapper, since instances are added from whichever thread constructs them;
    * nothing in this class removes entries.
    */
   public static final Set<RemoteProcess2> instances;
   public static final Parcelable.Creator<RemoteProcess2> CREATOR;
   public RemoteProcess remote;
   public ParcelFileDescriptor.AutoCloseInputStream inputStream;
   public ParcelFileDescriptor.AutoCloseOutputStream outputStream;

   static {
      Set<RemoteProcess2> processes = Collections.synchronizedSet(new ArraySet<>());
      instances = processes;
      CREATOR = new Parcelable.Creator<RemoteProcess2>() {
         @Override
         public RemoteProcess2 createFromParcel(Parcel parcel) {
            return new RemoteProcess2(parcel);
         }

         @Override
         public RemoteProcess2[] newArray(int size) {
            return new RemoteProcess2[size];
         }
      };
   }

   public RemoteProcess2(RemoteProcess process) {
      this.remote = process;

      try {
         // A failure here is only logged, and the object is still added to instances.
         process.asBinder().linkToDeath(new DeathRecipient2(this), 0);
      } catch (RemoteException e) {
         Log.e("ShizukuRemoteProcess", "linkToDeath", e);
      }

      instances.add(this);
   }

   @Override
   public void destroy() {
      try {
         this.remote.destroy();
      } catch (RemoteException e) {
         // Process.destroy declares no checked exceptions, so the binder failure is rethrown
         // unchecked; the other overrides do the same.
         throw new RuntimeException(e);
      }
   }

   @Override
   public int exitValue() {
      try {
         return this.remote.exitValue();
      } catch (RemoteException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public InputStream getErrorStream() {
      try {
         // Wraps a new stream on every call, unlike the input and output streams, which are made
         // once and cached.
         return new ParcelFileDescriptor.AutoCloseInputStream(this.remote.getErrorStream());
      } catch (RemoteException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public InputStream getInputStream() {
      // Built on the first call and then reused, so every reader shares one stream and its read
      // position.
      if (this.inputStream == null) {

         try {
            this.inputStream = new ParcelFileDescriptor.AutoCloseInputStream(this.remote.getInputStream());
         } catch (RemoteException e) {
            throw new RuntimeException(e);
         }
      }

      return this.inputStream;
   }

   @Override
   public OutputStream getOutputStream() {
      // Same one-time creation as the input stream, so all writers share this stream.
      if (this.outputStream == null) {
         try {
            this.outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(remote.getOutputStream());
         } catch (RemoteException e) {
            throw new RuntimeException(e);
         }
      }
      return outputStream;
   }

   @Override
   public int waitFor() {
      try {
         return this.remote.waitFor();
      } catch (RemoteException e) {
         throw new RuntimeException(e);
      }
   }


   public RemoteProcess2(Parcel parcel) {
      IBinder binder;
      binder = parcel.readStrongBinder();
      int transactionBase = RemoteProcess.Stub.TRANSACTION_BASE;

      RemoteProcess process;
      // A null binder leaves remote null, and every forwarding method then throws
      // NullPointerException.
      if (binder == null) {
         process = null;
      } else {
         // Reuse a local implementation if the binder lives in this process, otherwise wrap it in a proxy
         IInterface local = binder.queryLocalInterface("moe.shizuku.server.IRemoteProcess");
         process = local != null && local instanceof RemoteProcess ? (RemoteProcess) local : new RemoteProcess.Stub.Proxy(binder);
      }
      this.remote = process;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // Only the binder is written; the cached streams stay behind, and the receiving side
      // rebuilds the object through the Parcel constructor.
      parcel.writeStrongBinder(this.remote.asBinder());
   }
}
