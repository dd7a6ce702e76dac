/*
 * Routes one view click to one of many unrelated actions, chosen by an integer kind fixed at
 * construction. The target field holds the object that action works on. Each case casts target to
 * the type it expects, so a kind must be paired with a matching target or onClick throws a
 * ClassCastException. Actions include sharing a rule, dismissing notices and dialogs, checking a
 * regex entry, launching an authorization page, toggling chips, and, as the fallback, showing a
 * download-help dialog.
 */
package moe.shizuku.redirectstorage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import moe.shizuku.redirectstorage.component.webview.WebViewActivity;
import moe.shizuku.redirectstorage.widget.CheckableChipView;


public final class ActionClickListener3 implements View.OnClickListener {
  /**
   * Selects the branch of onClick; any value not matched by a case falls to the default branch,
   * which expects a PlanPurchaseManager target.
   */
  public final int kind;
  /**
   * Object the chosen action acts on; its runtime type must match the cast used by the case for
   * kind.
   */
  public final Object target;

  public ActionClickListener3(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View v) {
    switch (kind) {
      // Passes the holder's bound rule to its listener's onShare.
      case 0:
        {
          ((ItemViewHolder6.ItemActionListener)((ItemViewHolder6)target).getListener())
                  .onShare((RedirectRule) ((ItemViewHolder6)target).data);
          break;
        }
      case 2:
        {
          NoticeViewHolder.DismissListener listener = (NoticeViewHolder.DismissListener)((NoticeViewHolder)target).getListener();
          listener.dismiss();
          break;
        }
      case 5:
        {
          TextInputDialogFragment2 input = (TextInputDialogFragment2) target;

          int i = TextInputDialogFragment2.DEFAULT_FLAGS;
          TextInputDialogFragment2 qp = input;
          // An empty entry is accepted as is; a non-empty one must compile as a regular
          // expression, otherwise the field shows an error and onDialogReady is not called. E.g.
          // "a(b" fails to compile and sets the error, while "a.*b" passes.
          String str = qp.getEditText().getText().toString();
          if (!TextUtils.isEmpty(str)) {
            try {
              Pattern.compile(str);
              qp.onDialogReady();
            } catch (PatternSyntaxException e) {
              qp.getEditText().setError(v.getContext().getString(2131821553));
            }
          } else {
            qp.onDialogReady();
          }
          break;
        }
      case 6:
        {
          ShareTargetFragment this_ = (ShareTargetFragment) target;
          int i = ShareTargetFragment.ROOT_INDEX;
          ShareTargetFragment qp = this_;
          qp.getClass();
          // Shows the search picker through the parent fragment manager rather than this
          // fragment's child manager.
          new FilePickerFragment.SearchFilePickerFragment().show(qp.getParentFragmentManager());
          break;
        }
      case 7:
        {
          ((DialogFragment) target).dismiss();
          break;
        }
      case 10:
        {
          AuthorizationDialogFragment this_ = (AuthorizationDialogFragment) target;
          int i = AuthorizationDialogFragment.NONE;
          AuthorizationDialogFragment qp = this_;
          // Clicks are ignored while an authorization is in progress; setBusy(true) at the end
          // blocks repeats until the result handler in MultiActionListener (kind 8) clears the
          // flag.
          if (!qp.isBusy()) {
            Context context = qp.requireContext();
            Uri AUTHORIZE_URI = Uri.parse("https://github.com/login/oauth/authorize?client_id=YOUR_GITHUB_CLIENT_ID&scope=public_repo");
            Intent intent = new Intent("android.intent.action.VIEW");
            // OR-ing 0xff000000 forces the alpha byte to full, so the toolbar colour is opaque
            // even if the theme colour is translucent.
            Integer _int = ThemeUtils.resolveColor(android.R.attr.colorPrimary, context.getTheme()) | 0xff000000;
            // These extras use the Custom Tabs keys, so a supporting browser opens the page as a
            // Custom Tab; other browsers treat it as a plain VIEW intent.
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
            // Custom Tabs needs the session extra to be present to recognise the intent; a null
            // binder means there is no bound session.
            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
              Bundle bundle = new Bundle();
              bundle.putBinder("android.support.customtabs.extra.SESSION", null);
              intent.putExtras(bundle);
            }
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            Bundle bundle = new Bundle();
            if (_int != null) {
              bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", _int);
            }
            intent.putExtras(bundle);
            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
            // z records whether a browser accepted the intent; on ActivityNotFoundException it
            // stays false and the in-app WebViewActivity loads the same URI instead.
            boolean z = false;
            try {
              intent.setData(AUTHORIZE_URI);
              ContextCompat.startActivity(context, intent, null);
              z = true;
            } catch (ActivityNotFoundException e2) {
              // No browser available; the in-app web view is used below
            }
            if (!z) {
              context.startActivity(new Intent(context, WebViewActivity.class).setData(AUTHORIZE_URI).putExtra("android.intent.extra.TITLE", ""));
            }
            qp.setBusy(true);
          }
          break;
        }
      case 11:
        {
          ExtraOptionItems.ExtraOptionListener listener = (ExtraOptionItems.ExtraOptionListener)((ExtraOptionItems) target).getListener();
          listener.showHelp();
          break;
        }
      case 12:
        {
          PathEditFragment this_ = (PathEditFragment) target;
          int i = PathEditFragment.MODE_DEFAULT;
          PathEditFragment qp = this_;
          qp.selectMode(android.R.id.button2);
          break;
        }
      case 13:
        {
          CheckHolder holder = (CheckHolder) target;
          boolean z = false;
          RemoteFile remoteFile = holder.data;
          // z is true only for a non-null, unstarred file, and such clicks do nothing; a null or
          // starred file reaches the listener unless it is a back item.
          if (remoteFile != null && !remoteFile.isStarred) {
            z = true;
          }
          if (!z) {
            RemoteFile remoteFile2 = holder.data;
            if (!(remoteFile2 != null && remoteFile2.isBackItem())) {
              holder.getListener().onItemClicked(holder.data);
              break;
            }
          }
          break;
        }
      case 14:
        {
          ((ActionViewHolder)target).bindOverflow();
          break;
        }
      case 15:
        {
          CheckableChipView chip = (CheckableChipView)target;
          // Non-checkable chips ignore the click.
          if (chip.checkable) {
            chip.toggle();
            break;
          }
          break;
        }
      case 8:
        ((MainActivity2)target).overflowMenu.show();
        break;
      default:
        {
          // Builds an HTML message by formatting view-model text 3 with the download help's
          // content text, then shows it in a dialog.
          PlanPurchaseManager manager = (PlanPurchaseManager) target;
          FragmentActivity activity = manager.fragment.getActivity();
          // The fragment may be detached, in which case getActivity returns null and nothing is
          // shown.
          if (activity != null) {
            DialogBuilder builder = new DialogBuilder(activity);
            Object[] objectArr = new Object[1];
            HelpEntity downloadHelp = ConfigStore.get(activity, "download");
            Description configItem = downloadHelp.content;
            Object value = configItem.getText();
            objectArr[0] = value;
            Object[] copyOf = Arrays.copyOf(objectArr, objectArr.length);
            // Locale.ENGLISH keeps the formatting independent of the device locale; the
            // one-element array fills the single format argument.
            Spanned fromHtml = HtmlUtils.fromHtml(String.format(Locale.ENGLISH, manager.getViewModel().getText(3), copyOf));
            builder.setMessage(fromHtml);
            // The dialog is shown before its message view is looked up, because the content view
            // exists only after show; LinkMovementMethod then makes the HTML links tappable.
            builder.setPositiveButton(android.R.string.ok, null);
            ((TextView) builder.show().findViewById(android.R.id.message))
                    .setMovementMethod(LinkMovementMethod.getInstance());
          }
        break;
      }
    }
  }
}
