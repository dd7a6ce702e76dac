/*
 * Binds a status card. It colors the card from theme attributes, shows counts pushed by
 * ServiceClient, and picks the title, icon and tint from ProLicense state and the bound data.
 * onAttach registers the holder as a progress listener and as an observer of two live sources, and
 * onDetach removes all three, so the two calls must be paired. onProgress refreshes text, tint and
 * title, and onRecycle also refreshes the icon. Tapping the card opens AppListActivity.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import moe.shizuku.redirectstorage.component.applist.AppListActivity;

@SuppressLint({"RestrictedApi", "PrivateResource"})
public final class StatusViewHolder extends BaseViewHolder<ListItem> implements ServiceClient.ProgressListener {
   public static final ViewHolderFactory sharedPool = new ViewHolderFactory(10);

   public final RowViews binding8;
   // Index 0 is colorError, 1 is colorSurface and 2 is colorPrimary, in the order requested below;
   // a missing attribute reads as 0.
   public final int[] colors;
   public int totalCount;
   public int selectedCount;
   public ModuleStatus selectedItem;
   public final VisibilityUpdater visibilityUpdater;
   public final TintUpdater tintUpdater;

   public StatusViewHolder(RowViews binding) {
      super(binding.root);
      View view = binding.root;
      binding8 = binding;
      colors = new int[3];
      visibilityUpdater = new VisibilityUpdater(0, this);
      tintUpdater = new TintUpdater(0, this);

      TypedArray a = view.getContext().obtainStyledAttributes(null, new int[]{R.attr.colorError, R.attr.colorSurface, R.attr.colorPrimary});
      colors[0] = a.getColor(0, 0);
      colors[1] = a.getColor(1, 0);
      colors[2] = a.getColor(2, 0);
      a.recycle();

      int card = colors[1];
      view.setBackgroundTintList(ColorStateList.valueOf(card));
      // Outline shadow colors exist only from API 28.
      if (Build.VERSION.SDK_INT >= 28) {
         view.setOutlineAmbientShadowColor(card);
         view.setOutlineSpotShadowColor(card);
      }

      // Counts are seeded from ServiceClient's static fields only when an instance exists and are
      // 0 otherwise; the long-to-int cast keeps the low 32 bits.
      totalCount = ServiceClient.getInstance() != null ? (int) ServiceClient.lastCheckTime : 0;
      selectedCount = ServiceClient.getInstance() != null ? (int) ServiceClient.lastSyncTime : 0;
      // the card of the redirected apps opens the list of apps
      view.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), AppListActivity.class)));
   }

   @SuppressLint({"SetTextI18n"})
   public final void updateCountText() {
      Context context = itemView.getContext();
      // With no data or the EMPTY item nothing changes, so earlier text and visibility remain.
      if (data != null && data != ListItem.EMPTY) {
         RowViews binding = binding8;
         // getQuantityString picks the plural form from the count and also formats the same count
         // into the text.
         binding.subtitle.setText(context.getResources().getQuantityString(
             2131755016, totalCount, totalCount));

         String syncText = context.getResources().getQuantityString(
         2131755017, selectedCount, selectedCount);
         binding.detail.setText(syncText);
         binding.subtitle.setVisibility(View.VISIBLE);
         binding.detail.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public final void onAttach() {
     ServiceClient.progressListeners.add(this);
     ServiceClient.configList.observeForever(visibilityUpdater);
     Prefs2.changes.observeForever(tintUpdater);
   }

   public final void updateVisibility() {
     boolean cached = ProLicense.getCachedFlag(false);
      RowViews binding = binding8;

      // There are three outcomes. If the cached flag is set and isNotLicensed is false, the fixed
      // title shows. Otherwise, when there is no last check, no unlock, or it is before the
      // cutoff, the title shows the formatted limit 3 only if the flag is unset and data.count
      // exceeds 3, and hides otherwise. The remaining case shows the fixed title. Example: flag
      // unset, no last check and count 5 shows the limit text; count 3 hides the title.
      if (cached && !ProLicense.isNotLicensed()) {
         binding.title.setVisibility(View.VISIBLE);
         String text = getContext().getString(2131821022);
         binding.title.setText(text);
      }else if (!ProLicense.hasLastCheckTime() || !ProLicense.isProUnlocked() || ProLicense.isBeforeCutoff()) {
         if (!ProLicense.getCachedFlag(false) && (data != null ? data.count : 0) > 3) {
            binding.title.setVisibility(View.VISIBLE);
            String text = getContext().getString(2131821019, 3);
            binding.title.setText(text);
         } else {
            binding.title.setVisibility(View.GONE);
         }
      } else {
         binding.title.setVisibility(View.VISIBLE);
         String text = getContext().getString(2131821022);
         binding.title.setText(text);
      }


   }

   public final void updateIcon() {
      Context context = itemView.getContext();
      RowViews binding = binding8;

      // The selected look needs real data and a non-null selectedItem; otherwise the subtitle and
      // detail lines are hidden too.
      if (data != null && selectedItem != null && data != ListItem.EMPTY) {
         binding.action.setText(2131821021);
         Drawable drawable = context.getDrawable(2131230930);
         binding.icon.setImageDrawable(drawable);
         binding.subtitle.setVisibility(View.VISIBLE);
      }else {
         binding.action.setText(2131821020);
         Drawable drawable = context.getDrawable(2131230982);
         binding.icon.setImageDrawable(drawable);
         binding.subtitle.setVisibility(View.GONE);
         binding.detail.setVisibility(View.GONE);
      }

   }

   public final void updateTint() {
      // Only one path yields colors[0]: totalCount above 0, cached flag set, isNotLicensed true,
      // and no last check, no unlock or before the cutoff. Example: totalCount 2 with those
      // license states gives the error tint, while totalCount 0 always gives colors[1].
      int colorRes = totalCount > 0 ? (!ProLicense.getCachedFlag(false) || ProLicense.isNotLicensed() ? (!ProLicense.hasLastCheckTime() || !ProLicense.isProUnlocked() || ProLicense.isBeforeCutoff() ? (!ProLicense.getCachedFlag(false) ? colors[1] : colors[0]) : colors[1]) : colors[1]) : colors[1];

      ColorStateList tint = ColorStateList.valueOf(colorRes);
      View view = itemView;
      view.setBackgroundTintList(tint);
      if (Build.VERSION.SDK_INT >= 28) {
         view.setOutlineAmbientShadowColor(colorRes);
         view.setOutlineSpotShadowColor(colorRes);
      }


   }

   @Override
   public final void onProgress(long total, long synced) {
      totalCount    = (int) total;
      selectedCount = (int) synced;
      updateCountText();
      // The icon is not refreshed here; only onRecycle calls updateIcon.
      updateTint();
      updateVisibility();
   }

   @Override
   public final void onDetach() {
     // Removes exactly what onAttach added; without this the static listener list and the
     // forever-observers keep referencing the holder.
     ServiceClient.progressListeners.remove(this);
     ServiceClient.configList.removeObserver(visibilityUpdater);
     Prefs2.changes.removeObserver(tintUpdater);
   }

   @Override
   public final void onRecycle() {
      updateIcon();
      updateCountText();
      updateTint();
      updateVisibility();
   }
}
