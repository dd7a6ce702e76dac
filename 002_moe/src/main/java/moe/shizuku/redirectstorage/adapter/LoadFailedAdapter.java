/*
 * Shows one error card in a list, chosen from five failure kinds. Callers set the kind with
 * setErrorType plus whatever detail that kind needs (version, license reason or su name), then
 * call refresh, which rebuilds the single holder and item and notifies the list. The annotated
 * fields are written to and read from a Bundle by saveState and restoreState, and restoreState
 * rebuilds the card right away. Each nested holder wires its buttons once in its constructor and
 * fills the shared simple-error layout in bind. Its buttons reload the main screen, open help or
 * broadcast a refresh request.
 */
package moe.shizuku.redirectstorage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import java.util.Objects;

import moe.shizuku.redirectstorage.ActivityUtils;
import moe.shizuku.redirectstorage.HelpActivity;
import moe.shizuku.redirectstorage.HtmlUtils;
import moe.shizuku.redirectstorage.IntentUtils;
import moe.shizuku.redirectstorage.ItemAdapter;
import moe.shizuku.redirectstorage.ItemHolder;
import moe.shizuku.redirectstorage.ItemViewModel;
import moe.shizuku.redirectstorage.MainActivity;
import moe.shizuku.redirectstorage.PreferenceStore;
import moe.shizuku.redirectstorage.R;
import moe.shizuku.redirectstorage.StringTable;
import moe.shizuku.redirectstorage.utils.RecyclerUtils;
import moe.shizuku.redirectstorage.utils.SizeTagHandler;

/**
 * After a successful refresh the holder registry and the item list each hold exactly one entry,
 * because refresh clears both before adding.
 */
public class LoadFailedAdapter extends ItemAdapter<ItemViewModel> {

    /**
     * -1 marks the value as unset; refresh checks for it before building kind 2.
     */
    @State
    protected int currentVersion = -1;
    /**
     * -1 marks the value as unset; refresh checks for it before building kind 3.
     */
    @State
    protected int invalidLicenseReason = -1;
    /**
     * Defaults to 0, which refresh rejects, so setErrorType must be called with a value from 1 to
     * 5 before the first refresh.
     */
    @State
    protected int errorType;
    /**
     * null marks the value as unset; refresh checks for it before building kind 5.
     */
    @State
    protected String currentSu = null;

    /**
     * The setters return this so calls can chain, e.g.
     * setErrorType(2).setCurrentVersion(v).refresh(). None of them redraws on its own.
     */
    public LoadFailedAdapter setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
        return this;
    }

    public LoadFailedAdapter setInvalidLicenseReason(int reason) {
        this.invalidLicenseReason = reason;
        return this;
    }

    public LoadFailedAdapter setErrorType(int errorType) {
        this.errorType = errorType;
        return this;
    }

    public LoadFailedAdapter setCurrentSu(String currentSu) {
        this.currentSu = currentSu;
        return this;
    }

    /**
     * Refresh runs right after the fields are restored, so the card matches the restored kind.
     * Restored fields that fail refresh's checks make it throw here.
     */
    public void restoreState(Bundle savedInstanceState) {
        StateSaver.restoreInstanceState(this, savedInstanceState);
        refresh();
    }

    /**
     * Kinds 2, 3 and 5 throw IllegalArgumentException while their detail is still at its unset
     * value, and any kind outside 1 to 5 throws IllegalStateException; both happen before
     * notifyChanged runs. Example: errorType 3 with invalidLicenseReason 4 registers
     * InvalidLicenseItemHolder and adds the Integer 4 as its item.
     */
    public LoadFailedAdapter refresh() {
        getHolders().clear();
        getItems().clear();

        switch (errorType) {
            case 1:
                getHolders().addHolder(CannotConnectServiceItemHolder.CREATOR);
                // Kinds 1 and 4 carry no data, so a null placeholder keeps one item paired with
                // the one holder.
                getItems().add(null);
                break;
            case 2:
                if (currentVersion == -1) {
                    throw new IllegalArgumentException("Did you forget to set current version?");
                }

                getHolders().addHolder(NewVersionItemHolder.CREATOR);
                getItems().add(currentVersion);
                break;
            case 3:
                if (invalidLicenseReason == -1) {
                    throw new IllegalArgumentException("Did you forget to set invalid license reason?");
                }

                getHolders().addHolder(InvalidLicenseItemHolder.CREATOR);
                getItems().add(invalidLicenseReason);
                break;
            case 4:
                getHolders().addHolder(NotRunningItemHolder.CREATOR);
                getItems().add(null);
                break;
            case 5:
                if (currentSu == null) {
                    throw new IllegalArgumentException("Did you forget to set current su?");
                }

                getHolders().addHolder(UnsupportedSuItemHolder.CREATOR);
                getItems().add(currentSu);
                break;
            default:
                // Also reached when errorType was never set and is still 0.
                throw new IllegalStateException();
        }
        notifyChanged();
        return this;
    }

    /**
     * Returns a new Bundle rather than writing into one from the caller, so the caller must keep
     * it and pass it to restoreState later.
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        StateSaver.saveInstanceState(this, bundle);
        return bundle;
    }

    @Override
    public ItemViewModel createModel() {
        return new ItemViewModel();
    }

    /**
     * Base for every card. It looks up the title, the message and the three buttons once per
     * holder, so subclasses only set texts, backgrounds and visibility.
     */
    static abstract class SimpleErrorItemHolder<T> extends ItemHolder<T> {

        protected TextView titleText;
        protected TextView messageText;

        protected View buttonContainer;
        protected TextView button1;
        protected TextView button2;
        protected TextView button3;

        SimpleErrorItemHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(android.R.id.title);
            messageText = (TextView) itemView.findViewById(android.R.id.text1);

            buttonContainer = itemView.findViewById(R.id.buttonContainer);
            button1 = (TextView) itemView.findViewById(android.R.id.button1);
            button2 = (TextView) itemView.findViewById(android.R.id.button2);
            button3 = (TextView) itemView.findViewById(android.R.id.button3);

            // Lets link spans in the message text respond to taps instead of only being displayed.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Inflates the shared error layout with attachToRoot false, leaving the parent list to
         * attach the view, and hands the view to createHolder for the concrete card.
         */
        static abstract class Creator<T> implements ItemHolder.Creator<T> {

            private final int layoutRes;

            public Creator() {
                layoutRes = R.layout.item_simple_error;
            }

            @Override
            public ItemHolder<T> create(LayoutInflater inflater, ViewGroup parent) {
                return createHolder(inflater.inflate(layoutRes, parent, false));
            }

            public abstract ItemHolder<T> createHolder(View itemView);
        }
    }

    /**
     * Card for kind 1. Its item is the null placeholder, so bind never reads getItem.
     */
    static class CannotConnectServiceItemHolder extends SimpleErrorItemHolder {

        static SimpleErrorItemHolder.Creator CREATOR = new SimpleErrorItemHolder.Creator<Void>() {
            @Override
            public ItemHolder<Void> createHolder(View itemView) {
                return new CannotConnectServiceItemHolder(itemView);
            }
        };

        CannotConnectServiceItemHolder(View itemView) {
            super(itemView);
            // Asks for a list refresh by an app-local broadcast, so whichever component listens
            // for this action does the retry.
            button1.setOnClickListener(v -> {
                LocalBroadcastManager.getInstance(v.getContext())
                        .sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_LIST"));
            });
        }

        @Override
        public void bind() {
            Context c = this.itemView.getContext();

            this.titleText.setText(R.string.loading_failed_cannot_connect_title);
            // The format arguments put the help and check-status action names into the message, so
            // the text matches the button labels.
            this.messageText.setText(c.getString(R.string.loading_failed_cannot_connect_message,
                    c.getString(R.string.help), c.getString(R.string.action_check_status),
                    c.getString(R.string.help)));

            // Every card sets all three button visibilities in bind, so nothing relies on the
            // layout's default visibility.
            this.buttonContainer.setVisibility(View.VISIBLE);
            this.button1.setVisibility(View.VISIBLE);
            this.button2.setVisibility(View.GONE);
            this.button3.setVisibility(View.GONE);

            RecyclerUtils.setBackgroundRes(this.button1, R.drawable.item_button_positive_background);
            this.button1.setText(R.string.action_check_status);
        }
    }

    /**
     * Card for kind 2. Its item is the Integer passed to setCurrentVersion.
     */
    static class NewVersionItemHolder extends SimpleErrorItemHolder<Integer> {

        static SimpleErrorItemHolder.Creator<Integer> CREATOR = new SimpleErrorItemHolder.Creator<Integer>() {
            @Override
            public ItemHolder<Integer> createHolder(View itemView) {
                return new NewVersionItemHolder(itemView);
            }
        };

        NewVersionItemHolder(View itemView) {
            super(itemView);
            this.button1.setOnClickListener(v -> {
                // The click needs the view to sit in a MainActivity. A null activity fails here
                // with NullPointerException.
                Objects.requireNonNull((MainActivity) ActivityUtils.getActivity(v.getContext())).reload();
            });

            this.button2.setOnClickListener(v -> {
                HelpActivity.open(v.getContext(), 2131623938, R.string.action_preview);
            });
        }

        @Override
        public void bind() {
            Context c = this.itemView.getContext();

            this.titleText.setText(R.string.loading_failed_new_title);
            // The item, the current version, is a format argument of the message. The result is
            // parsed as HTML with SizeTagHandler as the tag handler.
            this.messageText.setText(HtmlUtils.fromHtml(c.getString(R.string.loading_failed_new_message,
                    148, this.getItem()), null, SizeTagHandler.getInstance()));

            RecyclerUtils.setBackgroundRes(this.button1, R.drawable.item_button_default_background);
            this.button1.setText(R.string.menu_update);
            RecyclerUtils.setBackgroundRes(this.button2, R.drawable.item_button_negative_background);
            this.button2.setText(R.string.action_preview);

            this.buttonContainer.setVisibility(View.VISIBLE);
            this.button1.setVisibility(View.VISIBLE);
            this.button2.setVisibility(View.VISIBLE);
            this.button3.setVisibility(View.GONE);
        }
    }

    /**
     * Card for kind 3. Its item is the Integer reason, which appears in the title.
     */
    static class InvalidLicenseItemHolder extends SimpleErrorItemHolder<Integer> {

        private static final String STORED_TEXT = StringTable.get(2);

        static SimpleErrorItemHolder.Creator<Integer> CREATOR = new SimpleErrorItemHolder.Creator<Integer>() {
            @Override
            public ItemHolder<Integer> createHolder(View itemView) {
                return new InvalidLicenseItemHolder(itemView);
            }
        };

        InvalidLicenseItemHolder(View itemView) {
            super(itemView);

            // Starts, through IntentUtils rather than the context, an Intent whose action and data
            // both come from StringTable.
            this.button1.setOnClickListener(v -> {
                IntentUtils.startActivity(v.getContext(),
                        new Intent(StringTable.get(0), Uri.parse(StringTable.get(1))));
            });

            this.button2.setOnClickListener(v -> {
                Objects.requireNonNull((MainActivity) ActivityUtils.getActivity(v.getContext())).reload();
            });

            // Opens HelpActivity with no extras, unlike the help button of the new-version card.
            this.button3.setOnClickListener(v -> {
                Context context = v.getContext();
                context.startActivity(new Intent(context, HelpActivity.class));
            });
        }

        @Override
        public void bind() {
            Context c = this.itemView.getContext();

            // The reason number is a format argument of the title. For example, reason 4 is
            // inserted wherever the title string places its argument.
            this.titleText.setText(c.getString(R.string.loading_failed_license_title, this.getItem()));
            this.messageText.setText(HtmlUtils.fromHtml(
                    c.getString(R.string.loading_failed_license_message, c.getString(R.string.license_help)),
                    512, null, SizeTagHandler.getInstance()));
            this.messageText.setMovementMethod(LinkMovementMethod.getInstance());

            RecyclerUtils.setBackgroundRes(this.button1, R.drawable.item_button_link_background);
            this.button1.setText(R.string.loading_failed_license_open_link);

            RecyclerUtils.setBackgroundRes(this.button2, R.drawable.item_button_default_background);
            this.button2.setText(R.string.loading_failed_license_retry);

            RecyclerUtils.setBackgroundRes(this.button3, R.drawable.item_button_help_background);
            this.button3.setText(R.string.license_help);

            // This is the only card that shows all three buttons.
            this.buttonContainer.setVisibility(View.VISIBLE);
            this.button1.setVisibility(View.VISIBLE);
            this.button2.setVisibility(View.VISIBLE);
            this.button3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Card for kind 4. Its item is the null placeholder.
     */
    static class NotRunningItemHolder extends SimpleErrorItemHolder<Object> {

        static SimpleErrorItemHolder.Creator<Object> CREATOR = new SimpleErrorItemHolder.Creator<Object>() {
            @Override
            public ItemHolder<Object> createHolder(View itemView) {
                return new NotRunningItemHolder(itemView);
            }
        };

        NotRunningItemHolder(View itemView) {
            super(itemView);
            // Uses the same MainActivity reload as the other cards; only the label set in bind
            // differs.
            this.button1.setOnClickListener(v -> {
                Objects.requireNonNull((MainActivity) ActivityUtils.getActivity(v.getContext())).reload();
            });
        }

        @Override
        public void bind() {
            this.titleText.setText(R.string.loading_failed_not_running_title);
            this.messageText.setText(R.string.loading_failed_not_running_message);

            RecyclerUtils.setBackgroundRes(this.button1, R.drawable.item_button_default_background);
            this.button1.setText(R.string.action_install_shizuku);

            this.buttonContainer.setVisibility(View.VISIBLE);
            this.button1.setVisibility(View.VISIBLE);
            this.button2.setVisibility(View.GONE);
            this.button3.setVisibility(View.GONE);
        }
    }

    /**
     * Card for kind 5. Its item is the su name given to setCurrentSu, which is shown inside the
     * message.
     */
    static class UnsupportedSuItemHolder extends SimpleErrorItemHolder<Object> {

        static SimpleErrorItemHolder.Creator<Object> CREATOR = new SimpleErrorItemHolder.Creator<Object>() {
            @Override
            public ItemHolder<Object> createHolder(View itemView) {
                return new UnsupportedSuItemHolder(itemView);
            }
        };

        UnsupportedSuItemHolder(View itemView) {
            super(itemView);

            this.button1.setOnClickListener(v -> {
                // The ignore flag is stored before the refresh broadcast goes out, so anything
                // that handles the refresh finds it already set.
                PreferenceStore.setSuCheckIgnored(true);
                LocalBroadcastManager.getInstance(v.getContext())
                        .sendBroadcast(new Intent("moe.shizuku.redirectstorage.action.REQUEST_REFRESH_LIST"));
            });
        }

        @Override
        public void bind() {
            Context c = this.itemView.getContext();

            this.titleText.setText(R.string.loading_failed_unsupported_su_title);
            this.messageText.setText(c.getString(R.string.loading_failed_unsupported_su_message,
                    this.getItem()));

            RecyclerUtils.setBackgroundRes(this.button1, R.drawable.item_button_ignore_background);
            this.button1.setText(R.string.loading_failed_unsupported_su_ignore);

            this.buttonContainer.setVisibility(View.VISIBLE);
            this.button1.setVisibility(View.VISIBLE);
            this.button2.setVisibility(View.GONE);
            this.button3.setVisibility(View.GONE);
        }
    }
}
