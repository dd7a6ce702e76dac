/*
 * Runs one of several unrelated jobs on its stored target, chosen by the kind given at
 * construction. Kind 0 loads an emoji font on the calling thread and reports either the built
 * metadata or the failure to a callback held by the loader. Kind 2 hands a new IndexedRunnable to
 * a dispatcher's executor, and kinds 4 to 6 adjust UI objects. Every kind not listed falls to the
 * default branch, which refreshes a StarterService.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.MappedByteBuffer;
import java.util.Collections;

import moe.shizuku.redirectstorage.component.starter.service.StarterService;

public final class DispatchRunnable implements Runnable {
   public final int kind;
   public final Object target;

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         androidx.emoji2.text.g.b loader = (androidx.emoji2.text.g.b)this.target;
         synchronized (loader.没收桌子) {
            // If the callback field is null when checked under the lock, nothing would receive the
            // result, so the fetch is skipped.
            if (loader.没收门 == null) {
               return;
            }
         }

         try {
            FetchedFont font = loader.没收桌子();
            int resultCode = font.resultCode;
            if (resultCode == 2) {
               synchronized (loader.没收桌子) {
               }
            }

            // Any result code other than 0 aborts the load; the exception lands in the outer
            // catch, which passes it to the callback.
            if (resultCode != 0) {
               throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }

            androidx.emoji2.text.h metadata;
            try {
               int traceFlags = TraceHelper.flags;
               TraceHelper.Impl.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
               androidx.emoji2.text.g.a helper = loader.击落小飞机;
               Context context = loader.没收问号;
               helper.getClass();
               FetchedFont[] fonts = {font};
               Typeface typeface = TypefaceHelper.impl.createFromFonts(context, fonts, 0);
               MappedByteBuffer buffer = FontFileUtils.mapFile(loader.没收问号, font.uri);
               // Building the metadata needs both a typeface and a mapped buffer of the font file;
               // if either is missing, an error is raised.
               if (buffer == null || typeface == null) {
                  throw new RuntimeException("Unable to open file.");
               }

               // Each beginSection is matched by one endSection on both the normal path and the
               // throwing path, so the two nested trace sections stay balanced.
               try {
                  TraceHelper.Impl.beginSection("EmojiCompat.MetadataRepo.create");
                  metadata = new androidx.emoji2.text.h(typeface, MetadataParser.parse(buffer));
               } catch (Throwable createError) {
                  int createFlags = TraceHelper.flags;
                  TraceHelper.Impl.endSection();
                  throw createError;
               }

               TraceHelper.Impl.endSection();
            } catch (Throwable buildError) {
               int buildFlags = TraceHelper.flags;
               TraceHelper.Impl.endSection();
               throw buildError;
            }

            TraceHelper.Impl.endSection();
            // The callback field is read again under the lock rather than taken from the earlier
            // check, and a null callback is not notified.
            synchronized (loader.没收桌子) {
               androidx.emoji2.text.d.h callback = loader.没收门;
               if (callback != null) {
                  callback.没收尾巴(metadata);
               }
            }

            // This runs after both success and failure, once the callback has been told the
            // outcome.
            loader.没收尾巴();
         } catch (Throwable error) {
            synchronized (loader.没收桌子) {
               androidx.emoji2.text.d.h callback = loader.没收门;
               if (callback != null) {
                  callback.没收问号(error);
               }
            }

            loader.没收尾巴();
         }

         return;
      }
      case 1: {
         ((RemovedTaskHost)this.target).getClass();
         Collections.emptyList();
         throw null;
      }
      case 2: {
         SerialDispatcher dispatcher = (SerialDispatcher)this.target;
         dispatcher.getClass();
         IndexedRunnable task = new IndexedRunnable(2, dispatcher);
         dispatcher.executor.execute(task);
         return;
      }
      case 4:
         ((ToggleHost)this.target).setActive(true);
         return;
      case 5: {
         me.zhanghai.android.fastscroll.b scroller = (me.zhanghai.android.fastscroll.b)this.target;
         scroller.嗡嗡嗡();
         // The two views are passed on, and 捏尾巴 is called, only when the 不可以 flag is set after 嗡嗡嗡
         // has run.
         if (scroller.不可以) {
            View firstView = scroller.袖子展开;
            View secondView = scroller.好耶;
            ((me.zhanghai.android.fastscroll.a)scroller.没收星星月亮小熊抱枕).没收问号(firstView, secondView);
            scroller.捏尾巴();
         }

         return;
      }
      case 6: {
         RecyclerView view = ((ListHost)this.target).recyclerView;
         // A width of -1 is MATCH_PARENT; requestLayout makes the changed parameter take effect.
         view.getLayoutParams().width = -1;
         view.requestLayout();
         return;
      }
      default: {
         StarterService service = (StarterService)this.target;
         boolean running = StarterService.running;
         service.refreshState();
         return;
      }
      }
   }

   public DispatchRunnable(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
}
