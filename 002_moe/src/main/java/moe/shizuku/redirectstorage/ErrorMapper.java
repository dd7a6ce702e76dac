/*
 * Several small functions share one class, and kind chooses which one apply runs. Kind 0 returns
 * null, and 1 builds a Request3. Kind 2 rethrows a throwable as a DatabaseException. Kind 3 reads
 * cursor rows into entries, and any other kind returns an ObserverInfo's target. getValue ignores
 * kind.
 */
package moe.shizuku.redirectstorage;

import android.content.ComponentName;
import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;

import moe.shizuku.redirectstorage.provider.DownloadsProvider;

public final class ErrorMapper
  implements Transformer2, DatabaseHelper.MetricsCallback, Mapper, Consumer2
{
  public final int kind;

  public ErrorMapper(int paramInt)
  {
    this.kind = paramInt;
  }
  
  @Override
  public final Object apply(Object paramObject)
  {
    switch (this.kind)
    {
    case 0: 
      Holder holder = (Holder)paramObject;
      return null;
    case 1: 
      return ((Request3)paramObject).build();
    case 2: 
      Throwable throwable = (Throwable)paramObject;
      ErrorInfo error = DatabaseHelper.DEFAULT_ERROR;
      throw new DatabaseException("Timed out while trying to open db.", throwable);
    case 3: 
      Cursor cursor = (Cursor)paramObject;
      ErrorInfo defaultError = DatabaseHelper.DEFAULT_ERROR;
      ArrayList list = new ArrayList();
      // Columns read per row: 1 is the name, 2 is an int code passed through Converter, and 3
      // holds Base64 text. A null in column 3 stays null instead of being decoded.
      while (cursor.moveToNext())
      {
        Builder.Entry entry = Factory.create();
        entry.setName(cursor.getString(1));
        entry.setCode(Converter.convert(cursor.getInt(2)));
        String data = cursor.getString(3);
        entry.data = data == null ? null : Base64.decode(data, 0);
        list.add(entry.build());
      }
      return list;
    default: 
      ObserverInfo info = (ObserverInfo)paramObject;
      ComponentName name = DownloadsProvider.COMPONENT_NAME;
      return info.target;
    }
  }
  
  @Override
  public final Object getValue()
  {
    return DefaultProvider.getInstance();
  }
}
