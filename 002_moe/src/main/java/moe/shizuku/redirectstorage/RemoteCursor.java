/*
 * Presents a RemoteCursor2 as an android.database.Cursor, so rows served through it can be read
 * like any cursor, and lets that adapter travel in a Parcel. Nearly every Cursor method forwards
 * the same call to remoteCursor. A RemoteException from that call is turned into a
 * RuntimeException by rethrowRemoteException. Observer registration does nothing, while deactivate
 * and requery throw. Parceling carries only the binder of remoteCursor, and the receiving side
 * wraps it in a new RemoteCursor.
 */
package moe.shizuku.redirectstorage;

import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class RemoteCursor implements Cursor, Parcelable {
    /**
     * Cursor methods declare no checked exceptions, so binder failures must become unchecked ones.
     * A DeadObjectException, raised when the process behind the binder has died, becomes a
     * RuntimeException carrying only the message "remote dead". Any other RemoteException is kept
     * as the cause. Both branches throw, so this method never returns normally.
     */
    public static void rethrowRemoteException(android.os.RemoteException e) {
        if (e instanceof android.os.DeadObjectException) {
            throw new RuntimeException("remote dead");
        } else {
            throw new RuntimeException(e);
        }
    }
    /**
     * Closing is forwarded rather than tracked locally, so isClosed also reports the answer from
     * remoteCursor.
     */
    public void close() {
        try {
            remoteCursor.close();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
    }
    public byte[] getBlob(int index) {
        try {
            return remoteCursor.getBlob(index);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }

        // Never reached, because rethrowRemoteException always throws. It is declared void,
        // though, so the compiler still demands a return. The same holds for the fallback after
        // each catch below (0, false, "" or null).
        return null;
    }
    public void copyStringToBuffer(int index, CharArrayBuffer buffer){}
    /**
     * deactivate and requery are refused with UnsupportedOperationException, so this cursor cannot
     * be refreshed in place.
     */
    public void deactivate(){
        throw new UnsupportedOperationException();
    }
    public int getColumnCount(){
        try {
            return remoteCursor.getColumnCount();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return 0;
    }
    public int getColumnIndex(String s){
        try {
            return remoteCursor.getColumnIndex(s);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return 0;
    }
    /**
     * Whether an unknown name throws is decided by remoteCursor. Any exception other than
     * RemoteException is not caught here and propagates unchanged.
     */
    public int getColumnIndexOrThrow(String columnName){
        try {
            return remoteCursor.getColumnIndexOrThrow(columnName);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return 0;
    }
    public String getColumnName(int i){
        try {
            return remoteCursor.getColumnName(i);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return "";
    }
    public String[] getColumnNames(){
        try {
            return remoteCursor.getColumnNames();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return null;
    }
    public int getCount(){
        try {
            return remoteCursor.getCount();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return 0;
    }
    public double getDouble(int i){
        try {
            return remoteCursor.getDouble(i);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return 0.0;
    }
    public android.os.Bundle getExtras(){
        try {
            return remoteCursor.getExtras();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return null;
    }
    public float getFloat(int i){
        try {
            return remoteCursor.getFloat(i);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return 0.0f;
    }
    public int getInt(int i){
        try {
            return remoteCursor.getInt(i);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return 0;
    }
    public long getLong(int i){
        try {
            return remoteCursor.getLong(i);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return 0;
    }
    public android.net.Uri getNotificationUri() {
        try {
            return remoteCursor.getNotificationUri();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return null;
    }
    public int getPosition(){
        try {
            return remoteCursor.getPosition();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return 0;
    }
    public short getShort(int i){
        try {
            return (short) remoteCursor.getShort(i);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return 0;
    }
    public String getString(int i){
        try {
            return remoteCursor.getString(i);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return "";
    }
    public int getType(int i){
        try {
            return remoteCursor.getType(i);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return 0;
    }
    public boolean getWantsAllOnMoveCalls(){
        try {
            return remoteCursor.getWantsAllOnMoveCalls();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    public boolean isAfterLast(){
        try {
            return remoteCursor.isAfterLast();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    public boolean isBeforeFirst(){
        try {
            return remoteCursor.isBeforeFirst();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    public boolean isClosed(){
        try {
            return remoteCursor.isClosed();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    public boolean isFirst(){
        try {
            return remoteCursor.isFirst();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    public boolean isLast(){
        try {
            return remoteCursor.isLast();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    public boolean isNull(int i){
        try {
            return remoteCursor.isNull(i);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    /**
     * Each positioning call and each getter is a separate call on remoteCursor, crossing processes
     * when it is a proxy. The getters read whatever row its position points at, so the order of
     * calls decides the data returned.
     */
    public boolean move(int i){
        try {
            return remoteCursor.move(i);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    public boolean moveToFirst(){
        try {
            return remoteCursor.moveToFirst();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    public boolean moveToLast(){
        try {
            return remoteCursor.moveToLast();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    public boolean moveToNext(){
        try {
            return remoteCursor.moveToNext();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    public boolean moveToPosition(int i){
        try {
            return remoteCursor.moveToPosition(i);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    public boolean moveToPrevious(){
        try {
            return remoteCursor.moveToPrevious();
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return false;
    }
    /**
     * Registrations are dropped, so no ContentObserver or DataSetObserver passed here is ever
     * notified.
     */
    public void registerContentObserver(android.database.ContentObserver contentObserver){}
    public void registerDataSetObserver(android.database.DataSetObserver dataSetObserver){}
    public boolean requery(){
        throw new UnsupportedOperationException();
    }
    public android.os.Bundle respond(android.os.Bundle opts){
        try {
            return remoteCursor.respond(opts);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
        return null;
    }
    public void setNotificationUri(android.content.ContentResolver cr, android.net.Uri uri){}
    public void setExtras(android.os.Bundle extras){
        try {
            remoteCursor.setExtras(extras);
        } catch (android.os.RemoteException e) {
            rethrowRemoteException(e);
        }
    }
    public void unregisterContentObserver(android.database.ContentObserver contentObserver){}
    public void unregisterDataSetObserver(android.database.DataSetObserver dataSetObserver){}


    /**
     * Target of every forwarded call: either the object itself when it lives in this process, or a
     * binder proxy, as chosen in the Parcel constructor.
     */
    public final RemoteCursor2 remoteCursor;

    public RemoteCursor(RemoteCursor2 remoteCursor) {
        this.remoteCursor = remoteCursor;
    }

    /**
     * Parcelable requires this for unmarshalling. createFromParcel delegates to the Parcel
     * constructor, which reads back the single binder written by writeToParcel.
     */
    public static final android.os.Parcelable.Creator<RemoteCursor> CREATOR = new android.os.Parcelable.Creator<RemoteCursor>() {
        public RemoteCursor createFromParcel(android.os.Parcel in) {
            return new RemoteCursor(in);
        }
        public RemoteCursor[] newArray(int size) {
            return new RemoteCursor[size];
        }
    };

    /**
     * 0 because the parcel holds only a binder reference and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
    /**
     * Only the binder is written, never any row data, so the receiver reaches the same object
     * through it. asBinder is called on remoteCursor, so remoteCursor must not be null here.
     */
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeStrongBinder(remoteCursor.asBinder());
    }

    /**
     * Reads the one binder that writeToParcel wrote. queryLocalInterface only returns an object
     * registered under this descriptor string in the current process.
     */
    public RemoteCursor(Parcel in) {
        IBinder binder = in.readStrongBinder();
        RemoteCursor2 cursor;
        // A null binder leaves remoteCursor null.
        if (binder == null) {
            cursor = null;
        } else {
            // use the local object when in the same process, otherwise a binder proxy
            IInterface local = binder.queryLocalInterface("moe.shizuku.redirectstorage.provider.IRemoteCursor");
            cursor = local instanceof RemoteCursor2 ? (RemoteCursor2) local : new RemoteCursor2.Stub.Proxy2(binder);
        }
        remoteCursor = cursor;
    }
}
