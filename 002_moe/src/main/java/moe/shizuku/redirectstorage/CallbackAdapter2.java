/*
 * One class serves several callback interfaces, and the int kind set in the constructor decides
 * what most methods do. For kind 0, apply unwraps a Holder's value. For kind 2 it wraps a
 * Throwable in a DatabaseException and throws it. For every other kind it concatenates the
 * first-column blobs of all cursor rows. 捏尾巴 returns false for kind 5. For other kinds it passes a
 * Boolean through 吐舌头 on Crashes and then on Analytics, blocking on each, and finally compares
 * Crashes.牙膏挤出's result with the value. isFlyme and onBillingResponse ignore kind.
 */
package moe.shizuku.redirectstorage;

import android.database.Cursor;
import android.os.Build;

import androidx.preference.Preference;

import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class CallbackAdapter2 implements Transformer2, MetricsHolder.MetricsCallback, HelpEntity.LinkOpener, Preference.d, Consumer2, BillingResultListener {
   public final int kind;

   @Override
   public final Object apply(Object input) {
      switch(this.kind) {
      case 0:
         return ((Holder)input).getValue();
      case 2: {
         Throwable cause = (Throwable)input;
         Encoding encoding = MetricsHolder.encoding;
         // The Throwable becomes the cause of the thrown exception, so kind 2 never returns a
         // value.
         throw new DatabaseException("Timed out while trying to acquire the lock.", cause);
      }
      default: {
         Cursor cursor = (Cursor)input;
         Encoding encoding = MetricsHolder.encoding;
         // Joins the blob chunks of all rows into one array
         ArrayList<byte[]> chunks = new ArrayList<>();
         int total = 0;
         while (cursor.moveToNext()) {
            byte[] chunk = cursor.getBlob(0);
            chunks.add(chunk);
            total += chunk.length;
         }

         // Sizes are summed in a first pass so the output array is allocated once. For example,
         // blobs of 3 and 5 bytes give an 8-byte array, with the second blob copied at offset 3. A
         // cursor with no rows yields an empty array.
         byte[] result = new byte[total];
         int offset = 0;
         for (int i = 0; i < chunks.size(); i++) {
            byte[] chunk = chunks.get(i);
            System.arraycopy(chunk, 0, result, offset, chunk.length);
            offset += chunk.length;
         }

         return result;
      }
      }
   }

   @Override
   public final boolean 捏尾巴(Serializable newValue) {
      switch(this.kind) {
      // Kind 5 returns false for any value.
      case 5: {
         int index = ModuleSettingsFragment.DEFAULT_INDEX;
         return false;
      }
      default: {
         int index = MoreSettingsFragment.DEFAULT_INDEX;
         // Anything that is not a Boolean, including null, returns false without touching Crashes
         // or Analytics.
         if (newValue instanceof Boolean) {
            Boolean value = (Boolean)newValue;
            boolean enabled = value;
            BlockingFuture crashesFuture = Crashes.getInstance().吐舌头(enabled);
            // An interrupt only restarts the await, so the method does not move on until this
            // future's latch opens; the same holds for the two waits below.
            while (true) {
               try {
                  crashesFuture.latch.await();
                  break;
               } catch (InterruptedException e) {
               }
            }

            boolean analyticsEnabled = value;
            BlockingFuture analyticsFuture = Analytics.getInstance().吐舌头(analyticsEnabled);
            while (true) {
               try {
                  analyticsFuture.latch.await();
                  break;
               } catch (InterruptedException e) {
               }
            }

            // This is read only after both 吐舌头 calls have completed. The result is true only when
            // the value it delivers equals the requested Boolean.
            BlockingFuture stateFuture = Crashes.牙膏挤出();
            while (true) {
               try {
                  stateFuture.latch.await();
                  break;
               } catch (InterruptedException e) {
               }
            }

            return KotlinUtils.areEqual(stateFuture.result, newValue);
         }

         return false;
      }
      }
   }

   @Override
   public final Object isFlyme() {
      LazyValue2 provider = DefaultProvider.instance;
      // This is true when the fingerprint contains Flyme exactly, or when Build.DISPLAY contains
      // it in any letter case (Pattern flag 2).
      return Build.FINGERPRINT.contains("Flyme") || Pattern.compile("Flyme", 2).matcher(Build.DISPLAY).find();
   }

   public CallbackAdapter2(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onBillingResponse(com.android.billingclient.api.c result) {
      // The argument is only dereferenced, so a null result throws NullPointerException and
      // anything else is ignored.
      result.getClass();
   }
}
