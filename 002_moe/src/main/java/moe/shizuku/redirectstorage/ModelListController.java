/*
 * List view model for remote files. It starts with an empty item list, registers a binder for
 * RemoteFile items, and supplies a DiffUtil callback that compares old and new item lists. Item
 * identity comes from equals. For two RemoteFile items, sameness of contents is decided field by
 * field, so a change in any compared field marks the row as changed.
 */
package moe.shizuku.redirectstorage;

import kotlin.Lazy;
import androidx.recyclerview.widget.DiffUtil;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.List;

public final class ModelListController extends ViewModelBase {
   /** The files that the picker has selected. */
   public Lazy selectionProvider;

   public final void setSelectionProvider(Lazy selectionProvider) {
      this.selectionProvider = selectionProvider;
   }

   public ModelListController() {
      // items starts as an empty list, never null.
      this.items = CollectionsKt.emptyList();
   }

   @Override
   public final ColorResolver createTypeRegistry() {
      TypeRegistry2 registry = new TypeRegistry2();
      // RemoteFile is the only type registered in this registry.
      registry.register(RemoteFile.class, RemoteFileBinder.FILE_BINDER);
      return registry;
   }

   public static final class ModelDiffCallback extends DiffUtil.Callback {
      public final List<Object> oldItems;
      public final List<Object> newItems;

      /**
       * Holds both lists as given; the positions passed to the compare methods index into them.
       */
      public ModelDiffCallback(List list, ArrayList list1) {
         this.oldItems = list;
         this.newItems = list1;
      }

      @Override
      public final int getOldListSize() {
         return this.oldItems.size();
      }

      @Override
      public final int getNewListSize() {
         return this.newItems.size();
      }

      @Override
      public final boolean areContentsTheSame(int oldPosition, int newPosition) {
         Object oldItem = this.oldItems.get(oldPosition);
         Object newItem = this.newItems.get(newPosition);
         // DiffUtil calls this only for pairs already judged to be the same item. For example, two
         // RemoteFile objects that differ only in isSelected give false here, which DiffUtil
         // reports as a change.
         if (oldItem instanceof RemoteFile && newItem instanceof RemoteFile) {
            RemoteFile oldFile = (RemoteFile)oldItem;
            RemoteFile newFile = (RemoteFile)newItem;
            return Intrinsics.areEqual(oldFile.file, newFile.file)
               && oldFile.isDir == newFile.isDir
               && oldFile.isStarred == newFile.isStarred
               && oldFile.isSelected == newFile.isSelected
               && oldFile.sortKey == newFile.sortKey
               && oldFile.order == newFile.order
               && oldFile.isHidden == newFile.isHidden
               && Intrinsics.areEqual(oldFile.label, newFile.label)
               && Intrinsics.areEqual(oldFile.note, newFile.note);
         } else {
            // Items of any other type, or a mix of types, fall back to equals, so equal items
            // always count as unchanged.
            return this.areItemsTheSame(oldPosition, newPosition);
         }
      }

      @Override
      public final boolean areItemsTheSame(int oldPosition, int newPosition) {
         // Identity rests on each item's equals, and areEqual treats two nulls as equal.
         return Intrinsics.areEqual(this.oldItems.get(oldPosition), this.newItems.get(newPosition));
      }
   }
}
