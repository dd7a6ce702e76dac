/*
 * Base dialog fragment that builds an AlertDialog from optional DialogArgs held in its arguments
 * and routes button intents either to a local broadcast or to onNewIntent. Subclass hooks run
 * inside onCreateDialog in a fixed order: configureBuilder, then inflation of getLayoutResId, then
 * onDialogViewCreated. Receivers added through the add methods are registered with the
 * LocalBroadcastManager and kept in one list; onDestroyView unregisters them all and cancels the
 * presenter job. That job is made in onCreate and joins the main dispatcher to form the coroutine
 * context, so coroutines launched in this scope are cancelled when the view goes away.
 */
package moe.shizuku.redirectstorage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public class BaseAlertDialogFragment extends BaseDialogFragment implements CoroutineScope {
  /**
   * Extra read by handleIntent to pick a delivery route; the static block sets it to the class
   * name plus ".INTENT_TYPE".
   */
  public static final String INTENT_TYPE_KEY;

  /**
   * Argument key under which createFragment stores DialogArgs and onCreateDialog looks for them.
   */
  public static final String BUILDER_ARGS_KEY;

  /**
   * Set in onCreateDialog; getButton and setPositiveButtonEnabled depend on it being built first.
   */
  public androidx.appcompat.app.AlertDialog dialog;

  public Job presenter;


  /**
   * Stays null unless getLayoutResId returns an id above 0.
   */
  public View customView = null;

  /**
   * Holds every receiver registered by the three add methods so unregisterAllReceivers can undo
   * each one.
   */
  public final ArrayList receivers;

  public final void addReceiver(ActionBroadcastReceiver receiver) {
    this.getBroadcastManager().registerReceiver(receiver, new IntentFilter(receiver.action));
    receivers.add(receiver);
  }

  public final void addListener(ActionBinding binding) {
    this.getBroadcastManager().registerReceiver(binding, new IntentFilter(binding.action));
    receivers.add(binding);
  }

  /**
   * Wraps the consumer in a receiver so any filter can be used, not just a single action.
   */
  public final void addListenerReceiver(IntentFilter filter, TwoArgConsumer consumer) {
    IntentCallbackReceiver receiver = new IntentCallbackReceiver(null, consumer);
    this.getBroadcastManager().registerReceiver(receiver, filter);
    receivers.add(receiver);

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A fresh job for each creation; onDestroyView cancels it and getCoroutineContext needs it
    // set.
    this.presenter = JobKt.Job(null);
  }

  public final LocalBroadcastManager getBroadcastManager() {
    return LocalBroadcastManager.getInstance(getContext());
  }

  public void onDialogViewCreated(@Nullable androidx.appcompat.app.AlertDialog dialog, @Nullable View customView,
      @Nullable Bundle savedInstanceState) {
  }

  public void setPositiveButtonEnabled(boolean enabled) {
    // -1 is DialogInterface.BUTTON_POSITIVE.
    this.getButton(-1)
       .setEnabled(enabled);
  }

  public final void showIfAllowed(FragmentManager fm) {
    // Committing the show after state is saved would throw, so in that case the dialog is skipped.
    if (!fm.isStateSaved()) {
      this.show(fm, getClass().getSimpleName());
    }
  }

  public int getLayoutResId() {
    // 0 means no custom layout, because onCreateDialog inflates only ids above 0.
    return 0;
  }

  public void onDialogCreated(androidx.appcompat.app.AlertDialog dialog) {
  }

  @Deprecated
  @Nullable
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // All content lives in the dialog from onCreateDialog, and final keeps subclasses from giving
    // a view here.
    return null;
  }

  @NonNull
  @Override
  public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    DialogBuilder builder = new DialogBuilder(this.requireContext());
    Bundle bundle = this.getArguments();
    // Without arguments or without this key, the dialog holds only what configureBuilder adds.
    if (bundle != null && bundle.containsKey(BUILDER_ARGS_KEY)) {
      DialogArgs args = bundle.getParcelable(BUILDER_ARGS_KEY);
      // Throws NullPointerException when the key is present but maps to null.
      Objects.requireNonNull(args);
      builder.setTitle(args.title);
      builder.setMessage(args.message);

      // A button is added only when its text is set; the negative button passes its intent to
      // handleIntent.
      if (args.positiveText != null) {
        builder.setPositiveButton(args.positiveText, new ConfirmClickListener(this, 1, args));
      }

      if (args.negativeText != null) {
        builder.setNegativeButton(args.negativeText,
            (dialog, which) -> handleIntent(args.negativeIntent));
      }

      if (args.neutralText != null) {
        builder.setNeutralButton(args.neutralText, new DialogClickListener(this, 3, args));
      }
    }

    // Runs after the args are applied, so a subclass can replace the title, message or buttons.
    this.configureBuilder(builder, savedInstanceState);
    int layoutResId = getLayoutResId();
    if (layoutResId > 0) {
      customView = LayoutInflater.from(requireContext())
                                 .inflate(layoutResId, null);
      builder.setView(customView);
    }

    dialog = builder.create();
    dialog.setOnShowListener(new DialogShowListener(this, 0));
    // Subclasses get the built dialog here, with the inflated view or null when there is no
    // layout.
    this.onDialogViewCreated(dialog, customView, savedInstanceState);
    return dialog;
  }

  public void configureBuilder(@NonNull DialogBuilder builder, @Nullable Bundle savedInstanceState) {
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Receivers are dropped with the view so none of them outlive it.
    this.unregisterAllReceivers();
    this.presenter.cancel(null);
  }

  /**
   * Unregisters each receiver, then clears the list so a second call finds nothing to remove.
   */
  public final void unregisterAllReceivers() {
    LocalBroadcastManager broadcastManager = this.getBroadcastManager();
    ArrayList receivers = this.receivers;
    Iterator iterator = receivers.iterator();
    while (iterator.hasNext()) {
      broadcastManager.unregisterReceiver((BroadcastReceiver) iterator.next());
    }
    receivers.clear();
  }

  @NonNull
  public final Button getButton(int which) {
    return this.dialog.getButton(which);
  }

  /**
   * Null intents are ignored. The type extra defaults to 0, so an intent without it is broadcast
   * locally, and it is removed first so neither receivers nor onNewIntent see it. A type with no
   * case, such as 2, delivers nothing.
   */
  public final void handleIntent(@Nullable Intent data) {
    if (data != null) {
      String intentTypeKey = INTENT_TYPE_KEY;
      int type = data.getIntExtra(intentTypeKey, 0);
      data.removeExtra(intentTypeKey);
      // 0: send as a local broadcast, 1: hand to onNewIntent
      switch (type) {
        case 1:
          this.onNewIntent(data);
          break;
        case 0:
          this.getBroadcastManager()
              .sendBroadcast(data);
      }
    }
  }

  /**
   * Receives the intents handed on with type 1.
   */
  public void onNewIntent(@NonNull Intent intent) {
  }

  @NonNull
  @Override
  public final CoroutineContext getCoroutineContext() {
    Job presenter = this.presenter;

    // Work runs on the main thread and stops when the presenter job is cancelled.
    return Dispatchers.getMain().plus(presenter);
  }

  static {
    String intentTypeKey = BaseAlertDialogFragment.class.getName()
                                                        .concat(".INTENT_TYPE");
    INTENT_TYPE_KEY = intentTypeKey;
    BUILDER_ARGS_KEY = BaseAlertDialogFragment.class.getName()
                                                    .concat(".builder_args");
  }

  public BaseAlertDialogFragment() {
    this.receivers = new ArrayList();
  }

  /**
   * Parcelable set of title, message, three button texts and their intents; createFragment turns
   * it into a fragment's arguments.
   */
  public static final class DialogArgs implements Parcelable {
    public CharSequence title;

    public DialogArgs() {
      this.title = null;
      this.message = null;
      this.positiveText = null;
      this.negativeText = null;
      this.neutralText = null;
      this.positiveIntent = null;
      this.negativeIntent = null;
      this.neutralIntent = null;
    }

    public CharSequence message;

    public CharSequence positiveText;

    public String negativeText;

    public CharSequence neutralText;

    public Intent positiveIntent;

    public Intent negativeIntent;

    public Intent neutralIntent;

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
      // Texts are flattened with toString, so any spans on a CharSequence are lost, and the Parcel
      // constructor reads them back as plain Strings in this same order.
      dest.writeString(title != null ? title.toString() : null);
      dest.writeString(message != null ? message.toString() : null);
      dest.writeString(positiveText != null ? positiveText.toString() : null);
      dest.writeString(negativeText);
      dest.writeString(neutralText != null ? neutralText.toString() : null);
      // A null intent is written as a null parcelable and comes back as null.
      dest.writeParcelable(this.positiveIntent, flags);
      dest.writeParcelable(this.negativeIntent, flags);
      dest.writeParcelable(this.neutralIntent, flags);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * Each call makes a new fragment whose arguments hold this object under BUILDER_ARGS_KEY.
     */
    public final BaseAlertDialogFragment createFragment() {
      BaseAlertDialogFragment fragment = new BaseAlertDialogFragment();
      Bundle bundle = new Bundle();
      bundle.putParcelable(BaseAlertDialogFragment.BUILDER_ARGS_KEY,
          (Parcelable) this);
      fragment.setArguments(bundle);
      return fragment;
    }

    public DialogArgs(Parcel in) {
      this.title = in.readString();
      this.message = in.readString();
      this.positiveText = in.readString();
      this.negativeText = in.readString();
      this.neutralText = in.readString();
      // Read in exactly the order writeToParcel writes them.
      this.positiveIntent = in.readParcelable(Intent.class.getClassLoader());
      this.negativeIntent = in.readParcelable(Intent.class.getClassLoader());
      this.neutralIntent = in.readParcelable(Intent.class.getClassLoader());
    }

    public static final Creator<DialogArgs> CREATOR = new Creator() {
      @Override
      public final Object createFromParcel(Parcel source) {
        return new DialogArgs(source);
      }

      @Override
      public final Object[] newArray(int size) {
        return new DialogArgs[size];
      }
    };
  }
}
